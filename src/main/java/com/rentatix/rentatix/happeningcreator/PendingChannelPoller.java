package com.rentatix.rentatix.happeningcreator;

import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.action.ActionCallback;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.common2.AuraListener;
import com.rentatix.rentatix.common2.AugmentationType2;
import com.rentatix.rentatix.common2.HappeningListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tracks pending publishes and watches found auras until each one has been received.
 */
public final class PendingChannelPoller implements AuraListener
{
    /**
     * Pending publishes, keyed by the id matched against found auras.
     */
    final Map<String, ChannelEntry> pending = new HashMap<String, ChannelEntry>();

    /**
     * Runs the periodic poll task.
     */
    private final Timer timer = new Timer();

    /**
     * Current periodic task, or null when idle.
     */
    private TimerTask pollTask;

    /**
     * Callback for requests returning a list of ids.
     */
    final ActionCallback<List<String>> listCallback = new ChannelRemovalListener(this);

    /**
     * Adds a pending publish and starts polling if not already running.
     * @param id The unique identifer of the published object
     * @param entry The meta-data for the object
     */
    public final void addChannelEntry(String id, ChannelEntry entry)
    {
        // A repeated id replaces its entry; polling is not started again.
        pending.put(id, entry);

        if (pollTask == null)
        {
            // Polling starts only with the first entry, and stays one task until the map empties.
            pollTask = new PollTask(this);

            // First run is immediate, then every 30 000 ms, i.e. 30 seconds.
            timer.scheduleAtFixedRate(pollTask, 0, 30 * 1000);

            DataManager.getInstance().getDatabaseManager().addAuraListener(this);
        }
    }

    /**
     * Cancels polling and stops listening for auras once <code>pending</code> is empty.
     */
    final void stopIfIdle()
    {
        // Keeps polling while entries remain; the aura listener is removed with the task.
        if ((pending.isEmpty()) && (pollTask != null))
        {
            pollTask.cancel();
            pollTask = null;

            DataManager.getInstance().getDatabaseManager().removeAuraListener(this);
        }
    }

    /**
     * Stops the timer and clears all pending entries.
     */
    public final void shutdown()
    {
        timer.cancel();
        pending.clear();

        DataManager.getInstance().getDatabaseManager().removeAuraListener(this);
    }

    /**
     * Removes the pending entry matching the found aura and notifies the listener.
     * Shared entries are matched by the aura's channel id, others by its world id.
     * @param aura The recently discovered Aura object
     */
    @Override
    public final void onAuraAdded(Aura aura)
    {
        String theAID = aura.getWorldId();
        String theDID = aura.getChannelId();
        // Removal goes through the iterator so the map can change during the loop.
        Iterator<Map.Entry<String, ChannelEntry>> iterator =
                pending.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<String, ChannelEntry> pendingPublish = iterator.next();
            String keyId;
            if (pendingPublish.getValue().getSource() == AugmentationType2.TYPE_SHARED)
            {
                keyId = theDID;
            }
            else
            {
                keyId = theAID;
            }

            // At most one entry is removed per aura; the loop stops at the first match.
            if (pendingPublish.getKey().equals(keyId))
            {
                iterator.remove();
                if (listener != null)
                {
                    listener.onHappeningRemoved(pendingPublish.getValue());
                }
                break;
            }
        }
        // Runs even when nothing matched, so polling stops whenever the map is already empty.
        stopIfIdle();
    }

    /**
     * Lost auras are ignored.
     * @param aura The recently lost Aura object
     */
    @Override
    public final void onAuraRemoved(Aura aura)
    {
    }

    /**
     * Notified when a pending entry has been received.
     */
    HappeningListener listener;

    /**
     * Sets the listener for received entries.
     * @param listener Recipient of any HappeningListener events
     */
    public final void setListener(HappeningListener listener)
    {
        this.listener = listener;
    }
}
