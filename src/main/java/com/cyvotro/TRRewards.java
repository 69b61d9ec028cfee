/*
 * Receives TapResearch reward callbacks and reports each reward through Connect, then either shows
 * the earned points to the user or hands the reward to Perform_TR_AddCompletion.
 */
package com.cyvotro;

import android.content.Context;
import android.util.Log;

import com.cyvotro.helpers.Connect;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Tasks;
import com.tapr.sdk.TapResearchOnRewardListener;

public class TRRewards implements TapResearchOnRewardListener {
    Context parentContext;
    Tasks tasks;
    public TRRewards(Context context) {
        parentContext = context;
        tasks = new Tasks();
    }
    @Override
    public void onDidReceiveReward(int amount, String transactionID) {
        try {
            Object[] results = Connect.TapResearch(parentContext, amount, transactionID);
            // results[0] holds the status code; only 200 shows the points message, and any other
            // code passes amount and transaction ID to the completion task.
            if (((Integer) results[0]).intValue() == 200) {
                Message.Show(parentContext, "CyvoTro", "You have earned " + amount +
                        " points from TapResearch!", -1);
            } else {
                tasks.new Perform_TR_AddCompletion(parentContext, amount, transactionID).execute();
            }
        } catch (Exception e) {
            // Exceptions are logged and, like any other status, hand the reward to the task.
            Log.d("DSM", "TR Error: " + e.getMessage());
            tasks.new Perform_TR_AddCompletion(parentContext, amount, transactionID).execute();
        }
    }
}
