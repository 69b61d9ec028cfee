/*
 * Shows the user's orders as a list that can be filtered by status. Run_FirstRunLogic and Refresh
 * start a Perform_Orders request; the listener from Run_Callbacks hands a success body to
 * Load_Orders(String), which parses it into the shared ordersArray and either shows an empty
 * message or runs the Load_Orders task. That task builds one row per order, keeps only those whose
 * status matches sortType, and stops progress at the end. Changing the spinner updates sortType
 * and reruns the task over the cached ordersArray without fetching again.
 */
package com.cyvotro.pages;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.helpers.UI;
import com.cyvotro.templates.Page;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Orders extends Page
{
    boolean didFirstRun = false;
    public boolean isLoggedIn = false;
    Spinner sortSpinner;
    LinearLayout ordersBody;
    /**
     * Index of the chosen spinner entry, 0 meaning All; each row's status is tested against it
     * while rows are built.
     */
    int sortType = 0;
    /**
     * Last parsed order list; spinner changes rebuild rows from it, and it stays null until the
     * first successful load.
     */
    JSONArray ordersArray;

    @Override protected void Start()
    {
        SetPageType(Navigate.PageList.Orders);
        SetAsSubPage("My Orders");
        super.Start();

        // The layout is inflated only to find ordersBody and sortSpinner; each Load_Orders task
        // later moves the spinner out of it.
        RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.subpage_orders, null);

        ordersBody = (LinearLayout)layout.findViewById(R.id.subpage_orders_scroll_body);
        sortSpinner = (Spinner)layout.findViewById(R.id.subpage_orders_spinner);

        Load_SortSpinner();
    }

    @Override public void Run_Callbacks()
    {
        parentTasks.setOrdersCompleteListener(new Tasks.OrdersListener()
        {
            @Override public void didFinish(Exception error, boolean gotSuccessResponse, String response)
            {
                // On success progress keeps running; Load_Orders(String) or the task it starts
                // stops it.
                if(gotSuccessResponse)
                {
                    Load_Orders(response);
                }
                else
                {
                    progress.Stop();
                    Message.Show(Orders.this, "CyvoTro", "There was a problem loading your orders. Please try your request again later.", -1);
                }
            }
        });
    }
    /**
     * Starts the first fetch; rows appear only once the listener registered in Run_Callbacks
     * receives the reply.
     */
    @Override public void Run_FirstRunLogic()
    {
        try
        {
            progress.Start(this, "", "Loading Orders...");
            parentTasks.new Perform_Orders(this).execute();
        }
        catch(Exception error)
        {
            Message.Show(this, "CyvoTro", "There was a problem loading this page. Please notify administrator of this issue.", -1);
            finish();
        }
    }


    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean isHandled = false;

        try
        {
            switch(item.getItemId())
            {
                case R.id.options_orders_cart:
                    Navigate.Load_Page(this, this, Navigate.PageList.Cart, true);
                    break;

                default:
                    isHandled = super.onOptionsItemSelected(item);
                    break;
            }
        }
        catch(Exception error)
        {
            // A failure in the Cart navigation falls back to the default handling instead of
            // reporting the item as handled.
            isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }
    /**
     * Request and result codes are ignored; the orders listener is re-registered and progress
     * stopped.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent dataBack)
    {
        inflater = getLayoutInflater();

        Run_Callbacks();
        progress.Stop();
    }


    /**
     * Clears the current rows and fetches again; the reply follows the same listener path as the
     * first load.
     */
    public void Refresh(View view)
    {
        ordersBody.removeAllViews();
        progress.Start(this, "", "Loading Orders...");
        parentTasks.new Perform_Orders(this).execute();
    }


    void Load_SortSpinner()
    {
        try
        {
            List<String> spinnerArray = new ArrayList<String>();
            spinnerArray.add("All");
            spinnerArray.add("Pending");
            spinnerArray.add("Approved");
            spinnerArray.add("Instant");
            spinnerArray.add("Denied");

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerArray);

            sortSpinner.setAdapter(adapter);
            sortSpinner.setVisibility(View.VISIBLE);
            // Selecting 0 while sortType is already 0 means the first onItemSelected call changes
            // nothing, so no sort runs before data arrives.
            sortSpinner.setSelection(0);
            sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    try
                    {
                        // Only a real change rebuilds: picking Approved sets sortType to 2 and
                        // reruns the task over ordersArray. If ordersArray is still null, the
                        // task's loop throws, the exception is swallowed and only the spinner is
                        // placed.
                        if(sortType != position)
                        {
                            sortType = position;

                            ordersBody.removeAllViews();
                            progress.Start(Orders.this, "", "Sorting...");
                            new Load_Orders().execute();
                        }
                    }
                    catch(Exception error){}
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
        }
        catch(Exception error)
        {
            Log.d("DSM", "Set Spinner Error: " + error.getMessage());
        }
    }

    void Load_Orders(final String orders)
    {
        try
        {
            // Invalid JSON or a body that is not an array jumps to the catch, which stops progress
            // and shows the parser's message.
            ordersArray = new JSONArray(orders);

            // For a non-empty array, progress is stopped in onPostExecute. For an empty one no
            // task runs, so it is stopped here, and the orders layout with its message takes the
            // place of any earlier list.
            if(ordersArray.length() > 0) // -- there are some orders to show
            {
                ordersBody.removeAllViews();
                new Load_Orders().execute();
            }
            else // -- no orders to show
            {
                progress.Stop();
                ordersBody.removeAllViews();
                UI.Add_EmptyArray(this, inflater, ordersBody, "You have no orders to show at this time.");
                // Here the parent of ordersBody goes to swipeRefresh.Add, whereas a non-empty load
                // passes the task's littleBody instead.
                swipeRefresh.Add((ViewGroup) ordersBody.getParent());
            }
        }
        catch(Exception error)
        {
            progress.Stop();
            Message.Show(this, "CyvoTro", "There was a problem loading this page: " + error.getMessage(), -1);
        }
    }


    // ---- ASYNC/OTHER FUNCTIONS;

    public class Load_Orders extends AsyncTask<String, Void, Void>
    {
        /**
         * A fresh container for each task run, holding the spinner followed by the rows that pass
         * the filter.
         */
        LinearLayout littleBody;

        @Override protected void onPreExecute()
        {
            littleBody = new LinearLayout(Orders.this);
            // Copies pageBody's width and height layout values.
            littleBody.setLayoutParams(new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, pageBody.getLayoutParams().height));
            littleBody.setOrientation(LinearLayout.VERTICAL);
            // -- the status filter heads the list
            ((ViewGroup) sortSpinner.getParent()).removeView(sortSpinner);
            littleBody.addView(sortSpinner);
        }
        @Override protected Void doInBackground(String... url)
        {
            try
            {
                // Looper.prepare throws on a thread that already has a looper, as a reused pool
                // thread can; the catch makes that harmless.
                Looper.prepare();
            }
            catch(Exception error){}

            try
            {
                for(int i = 0; i < ordersArray.length(); i++)
                {
                    final JSONObject orderObject = ordersArray.getJSONObject(i);
                    // Only the first entry of "order_items" supplies the title, points, dates and
                    // image. An order with an empty "order_items" gets null here, so its row is
                    // skipped below and the later orders are still built.
                    final JSONObject firstItem = orderObject.getJSONArray("order_items").optJSONObject(0); // -- only the first item of "order_items" is shown

                    // Rows are inflated on the background thread and filled on the UI thread
                    // through runOnUiThread; index and the JSON objects are final locals so the
                    // Runnable can use them.
                    final RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.subpage_orders_item, null);
                    final int index = i;

                    runOnUiThread(new Runnable()
                    {
                        @Override public void run()
                        {
                            // The tag is the order's position in ordersArray, not its position
                            // among the shown rows.
                            item.setTag(Integer.valueOf(index));

                            TextView title = (TextView) item.findViewById(R.id.subpage_orders_item_title);
                            TextView desc = (TextView) item.findViewById(R.id.subpage_orders_item_desc);
                            TextView date = (TextView) item.findViewById(R.id.subpage_orders_item_date);
                            ImageView image = (ImageView) item.findViewById(R.id.subpage_orders_item_image);

                            try
                            {
                                title.setText(firstItem.getString("title"));

                                // For points 500 and status Pending this reads Cost: 500 pts.
                                // Status: Pending, with the labels in bold.
                                desc.setText(Html.fromHtml("<br/><b>Cost</b>: " + firstItem.getInt("points") + " pts.<br/><b>Status</b>: " + orderObject.getString("status")));

                                String firstDay = firstItem.getString("estimate_delivery_date_first_day");
                                String lastDay = firstItem.getString("estimate_delivery_date_last_day");
                                // Each date keeps only the text before its first space; a value
                                // with no space makes substring throw, and the catch drops that
                                // row.
                                date.setText(Html.fromHtml("<b>ETA</b>: " + firstDay.substring(0, firstDay.indexOf(" ")) + " <b>to</b> " + lastDay.substring(0, lastDay.indexOf(" "))));

                                item.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                    }
                                });

                                String status = orderObject.getString("status");

                                // -- sortType follows the spinner order: All, Pending, Approved, Instant, Denied
                                if(sortType == 0
                                || sortType == 1 && status.toLowerCase().contains("pending")
                                || sortType == 2 && status.toLowerCase().contains("approved")
                                || sortType == 3 && status.toLowerCase().contains("instant")
                                || sortType == 4 && status.toLowerCase().contains("denied"))
                                {
                                    // Only rows that pass the filter request their image and are
                                    // added; the match uses contains on the lowercased status, so
                                    // any status containing the word in any case qualifies.
                                    String imageUrl = firstItem.getString("image");
                                    parentTasks.new Perform_GetImg(getApplicationContext(), image).execute(imageUrl);

                                    // Adding goes through littleBody.post, so rows join littleBody
                                    // in the order their posted Runnables run.
                                    littleBody.post(new Runnable()
                                    {
                                        @Override public void run()
                                        {
                                            littleBody.addView(item);
                                        }
                                    });
                                }
                            }
                            catch(Exception error){}
                        }
                    });
                }
            }
            catch(Exception error){}

            return null;
        }
        /**
         * littleBody goes to swipeRefresh.Add after the loop and progress stops; this is where a
         * non-empty load or a re-sort ends its progress.
         */
        @Override protected void onPostExecute(Void arg)
        {
            swipeRefresh.Add(littleBody); // -- add to refresher
            progress.Stop();
        }
    }
}
