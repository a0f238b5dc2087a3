/*
 * Keeps server and fcm push messages in a local store and posts each one as an Android
 * notification, in plain text or in one of several picture layouts. pullMessages asks the server
 * for messages after the last stored id, and showFcmMessage takes a single pushed message; both go
 * through saveMessages, which drops or updates duplicates by id and by item id and then inserts
 * the rest. Saving always ends in queryAllValidPushMessages, which prunes the store, loads the
 * valid rows and hands them to showMessages. showMessages either posts a text notification or
 * loads an image first, retrying twice before falling back to text. postNotification writes each
 * message's shown status back to the store, and "float" messages get heads-up priority at most
 * once per interval, or are posted again when the device is unlocked.
 */
package com.lanreza.vidmate.pushmsg;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageOptions;
import com.ixnobex.library.base.log.Logger;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.ForegroundMonitor;
import com.lanreza.vidmate.manager.SettingsManager;
import com.lanreza.vidmate.media.player.PlayerLog.PlayerLogger;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.notification.NotificationHelper;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.utils.PushMessageLogFormatter;
import com.lanreza.vidmate.utils.PrefsUtils;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.AsyncTaskUtils;
import com.lanreza.vidmate.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageManager {
    /**
     * Each constant's name is compared by toString() with the message's show type in showMessages
     * and loadImageAndShow, so a renamed constant no longer matches the server's value. Any show
     * type not listed here is posted as plain text.
     */
    public enum PushMsgShowType {
        text,                 //文字
        singlepic,
        fullpic,              //全图
        middlepic,
        singlepictitle
    }

    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static PushMessageManager instance = null;
    /**
     * Stays null if the store cannot be opened in the constructor. The query paths check for null;
     * elsewhere the resulting exception is caught by the enclosing try block.
     */
    private PushMessageStore store = null;
    /**
     * The application context, taken once when the singleton is built, so no Activity is held by
     * the singleton.
     */
    private Context context = VidmateApplication.getAppContext();
    /**
     * Set when a store query starts and cleared in its onPostExecute, so at most one load-and-show
     * task runs at a time.
     */
    private boolean querying = false;
    /**
     * Any Throwable from opening the store is swallowed, so the manager can still be created, but
     * with a null store.
     */
    private PushMessageManager() {
        try {
            store = PushMessageStore.getInstance(context);
        } catch (Throwable e) {
            
        }
    }

    /**
     * Lazy creation with a check inside a lock on the class, so concurrent first calls build only
     * one instance.
     */
    public static PushMessageManager getInstance() {
        if (instance == null) {
            synchronized (PushMessageManager.class) {
                if (instance == null) {
                    instance = new PushMessageManager();
                }
            }
        }

        return instance;
    }

    /**
     * Sends the stored "lastid" cursor, "0" when none is saved, as the request parameter. When the
     * reply has status "1", the new cursor is saved and any messages in "data" are saved, and the
     * save task then shows them. Every other outcome (an empty reply, another status, no messages
     * or a parse error) falls through to a direct query, so stored messages are still shown even
     * when the pull brings nothing new.
     */
    public void pullMessages() {
        ApiRequest apiRequest = new ApiRequest();
        final String lastPullId = PrefsUtils.getString("key_lastupdatetime", "0");
        apiRequest.params.put("lastid", lastPullId);
        apiRequest.prepare("url_pingv2", 0, new ApiRequest.ResultCallback() {

            @Override
            public boolean onResult(String response) {
                try {
                    Logger.e("PushMessageManager: %s", "doPingAction " + response);
                    if (response != null && !response.equals("")) {
                        JSONObject json = new JSONObject(response);
                        if (json.optString("status").equals("1")) {
                            // The cursor is written before "data" is parsed, so the next pull
                            // starts from this lastid whether or not parsing succeeds.
                            PrefsUtils.putString("key_lastupdatetime", json.optString("lastid"));
                            List<PushMessage> messages = parseMessages(json.optJSONArray("data"));
                            // Returns early here because saveMessages calls
                            // queryAllValidPushMessages itself once its background insert is done;
                            // querying here too would race with the insert.
                            if (messages != null && !messages.isEmpty()) {
                                saveMessages(messages);
                                return false;
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                queryAllValidPushMessages();
                return false;
            }
        });
        apiRequest.execute();
    }

    /**
     * Runs deduplication and insertion on an AsyncTask. Each incoming message is first matched by
     * id, then by item id, and only a message that matches neither is collected for one batch
     * insert. onPostExecute always triggers a query-and-show, even when nothing was inserted.
     */
    private void saveMessages(final List<PushMessage> messages) {
        Logger.e("PushMessageManager: %s", "saveListMessage " + messages);
        new AsyncTask<String, Void, Integer>() {
            @Override
            protected Integer doInBackground(String... params) {
                try {
                    List<PushMessage> messagesNew = new ArrayList<>();
                    SparseArray<PushMessage> tempMap = store.queryAll();
                    for (PushMessage message : messages) {
                        // Both checks return true for any match, so a message is inserted only
                        // when its id and its item id are both new to the store.
                        if (!updateExistingMessage(tempMap.get(message.getId()), message)) {
                            if (!updateByItemId(message)) {
                                Logger.e("PushMessageManager: %s", "saveListMessage " + PushMessageLogFormatter.format(message));
                                messagesNew.add(message);
                                // sub_type is "push" only when the resource is exactly "fcm"; an
                                // empty or any other resource gives "pull". For example, resource
                                // "fcm" → "push", resource "vdm" → "pull".
                                ReporterFactory.getReporter().event("pushmsg_reach").param("id", "" + message.getId())
                                        .param("sub_type", TextUtils.isEmpty(message.getResource()) ? "pull" : (message.getResource().equals("fcm") ? "push" : "pull"))
                                        .param("resource", message.getResource())
                                        .param("abtag", message.getAbTag()).report();
                            }
                        }
                    }
                    // Returns the store's insert result; 0 is returned when nothing is new or an
                    // exception was caught.
                    if (!messagesNew.isEmpty()) {
                        return store.insert(messagesNew);
                    }
                } catch (Exception e) {
                    Logger.e("PushMessageManager: %s", Log.getStackTraceString(e));
                }

                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                onSaveFinished(result);
            }

            // The save count is not used; showing always goes through a fresh query so that
            // updated rows are shown as well as inserted ones.
            protected void onSaveFinished(Integer saveCount) {
                queryAllValidPushMessages();
            }

        }.execute();
    }

    /**
     * Returns true whenever a message with this id is already stored, so the caller never inserts
     * it again. Only a stored copy still at status 0, meaning not yet shown, is replaced by the
     * incoming message and reported as reached again.
     */
    private boolean updateExistingMessage(PushMessage oldMessage, PushMessage newMessage) {
        if (oldMessage != null) {
            if (oldMessage.getStatus() == 0) {
                store.update(newMessage);
                Logger.e("PushMessageManager: %s", "pushmessage id " + oldMessage.getId() + " update");
                ReporterFactory.getReporter().event("pushmsg_reach").param("id", "" + oldMessage.getId())
                        .param("sub_type", TextUtils.isEmpty(oldMessage.getResource()) ? "pull" : (oldMessage.getResource().equals("fcm") ? "push" : "pull"))
                        .param("resource", oldMessage.getResource())
                        .param("abtag", oldMessage.getAbTag()).report();
            } else {
                Logger.e("PushMessageManager: %s", "pushmessage id " + oldMessage.getId() + " exist.");
            }
            return true;
        }

        return false;
    }

    /**
     * Returns true whenever the store holds at least one message with the same item id, so the
     * caller never inserts the new one. If any of those stored copies has a nonzero status,
     * meaning it was already posted, nothing is written. If every copy is still at status 0, the
     * new message is written with store.update and reported as reached again. Returns false for a
     * null message or when no stored message shares the item id.
     */
    private boolean updateByItemId(PushMessage newMessage) {
        if (newMessage != null) {
            List<PushMessage> oldMessages = store.queryByItemId(newMessage.getItemId());
            if (oldMessages != null && oldMessages.size() > 0) {
                boolean existed = false;
                for (PushMessage message : oldMessages) {
                    if (message.getStatus() != 0) {
                        existed = true;
                        break;
                    }
                }
                if (existed) {
                    Logger.e("PushMessageManager: %s", "pushmessage item_id " + newMessage.getItemId() + " exist.");
                } else {
                    Logger.e("PushMessageManager: %s", "pushmessage item_id " + newMessage.getItemId() + " update.");
                    store.update(newMessage);
                    ReporterFactory.getReporter().event("pushmsg_reach").param("id", "" + newMessage.getId())
                            .param("sub_type", TextUtils.isEmpty(newMessage.getResource()) ? "pull" : (newMessage.getResource().equals("fcm") ? "push" : "pull"))
                            .param("resource", newMessage.getResource())
                            .param("abtag", newMessage.getAbTag()).report();
                }
                return true;
            }
        }

        return false;
    }

    /*query all valid push message and show*/
    public void queryAllValidPushMessages() {
        // A call made while a query is running is dropped, not queued; messages saved meanwhile
        // wait for the next call.
        if (querying) {
            Logger.e("PushMessageManager: %s", "queryAllValidPushMessage qureying,so return");
            return;
        }
        Logger.e("PushMessageManager: %s", "queryAllValidPushMessage");
        querying = true;
        new AsyncTask<String, Void, SparseArray<PushMessage>>() {
            @Override
            protected SparseArray<PushMessage> doInBackground(String... params) {
                return loadValidMessages(params);
            }

            @Override
            protected void onPostExecute(SparseArray<PushMessage> result) {
                applyMessages(result);
            }

            // Invalid rows are deleted before the valid ones are read, so nothing removed by
            // deleteInvalid can be shown.
            protected SparseArray<PushMessage> loadValidMessages(String... params) {
                if (store == null) {
                    return null;
                }
                // The flag is set before the task starts and cleared in onPostExecute, so a
                // second call meanwhile returns at once.
                store.deleteInvalid();
                return store.queryValid();
            }

            protected void applyMessages(SparseArray<PushMessage> sparseArray) {
                // A null result (no store) or an empty one shows nothing, but the flag below is
                // still cleared so later calls are not blocked.
                if (sparseArray != null && sparseArray.size() > 0) {
                    showMessages(sparseArray);
                }
                querying = false;
            }
        }.execute();
    }

    /**
     * Despite the name, the message is not posted directly. It is tagged with resource "fcm", so
     * its reports carry sub_type "push", and then sent through the same dedupe-and-save path as
     * pulled messages, which ends in a query that shows it.
     */
    public void showFcmMessage(PushMessage message) {
        if (null != message) {
            PlayerLogger.log("fcm", "showPushMessageFromFcm" + message.getAction());
            message.setResource("fcm");
            List<PushMessage> messages = new ArrayList<PushMessage>();
            messages.add(message);
            saveMessages(messages);
        }
    }

    /**
     * For each message, builds the extras the click intent will carry: "nid" and "naction" always,
     * and "click_args", "abtag" and "resource" when the message has a JSON extra. The message
     * fields are also updated from that extra, so the reports made when it is posted use the same
     * values. A malformed extra is logged and the message is still shown, without those keys.
     */
    private void showMessages(SparseArray<PushMessage> sparseArray) {
        Logger.e("PushMessageManager: %s", "showPushMessage sparseArray.size -- " + sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++) {
            PushMessage message = sparseArray.valueAt(i);
            Bundle bundle = new Bundle();
            bundle.putString("nid", String.valueOf(message.getId()));
            bundle.putString("naction", message.getAction());
            if (!TextUtils.isEmpty(message.getExtra())) {
                try {
                    JSONObject jsonObject = new JSONObject(message.getExtra());
                    String abTag = jsonObject.optString("abtag");
                    String clickArgs = jsonObject.optString("click_args");
                    // If the extra has no "from" key, the message's current resource is kept, e.g.
                    // "fcm" stays "fcm".
                    String resource = jsonObject.optString("from", message.getResource());
                    bundle.putString("click_args", clickArgs);
                    bundle.putString("abtag", abTag);
                    bundle.putString("resource", resource);
                    message.setResource(resource);
                    message.setAbTag(abTag);
                    message.setClickArgs(clickArgs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Picture types need a non-empty image URL, or they fall to the text branch. fullpic
            // also needs API 16 or higher because it sets bigContentView; on older devices a
            // fullpic message is posted as plain text without loading its image.
            if (message.getShowType().equals(PushMsgShowType.singlepic.toString()) && !message.getImageUrl().equals("")) {
                loadImageAndShow(message, bundle);
            } else if (message.getShowType().equals(PushMsgShowType.fullpic.toString()) && !message.getImageUrl().equals("") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                loadImageAndShow(message, bundle);
            } else if (message.getShowType().equals(PushMsgShowType.middlepic.toString()) && !message.getImageUrl().equals("")) {
                loadImageAndShow(message, bundle);
            } else if (message.getShowType().equals(PushMsgShowType.singlepictitle.toString()) && !message.getImageUrl().equals("")) {
                loadImageAndShow(message, bundle);
            } else {
                showNotification(message, bundle);
            }
        }
    }

    /**
     * Posts with the message id as the notification id, so posting the same message again replaces
     * the earlier notification instead of adding one. On API 26 and higher the manager is taken
     * for the notification's own channel. Returns false only when the app-op check says
     * notifications are blocked.
     */
    private boolean postNotification(PushMessage message, Notification notification) {
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? NotificationHelper.getManager(context, notification.getChannelId())
                : NotificationHelper.getManager(context)).notify(message.getId(), notification);
        // A float message posted while the screen is off gets status 2 instead of 1. Every other
        // post gets 1, and either way the status leaves 0, which the dedupe checks in saveMessages
        // treat as already shown.
        if (message.isFloat()) {
            store.updateStatus(message.getId(), ScreenUtils.isScreenOn(context) ? 1 : 2);
        } else {
            store.updateStatus(message.getId(), 1);
        }
        // The store status above is already written before this check, so a message counts as
        // shown even when posting notifications is blocked. Here only the "pushmsg_no_ops" event
        // is reported instead of "pushmsg_show". The check is skipped when the AppOps service does
        // not exist.
        if (isAppOpsAvailable(context) && !isOpAllowed(context, OP_POST_NOTIFICATION)) {
            ReporterFactory.getReporter().event("pushmsg_no_ops").param("id", "" + message.getId())
                    .param("sub_type", TextUtils.isEmpty(message.getResource()) ? "pull" : (message.getResource().equals("fcm") ? "push" : "pull"))
                    .param("resource", TextUtils.isEmpty(message.getResource()) ? "vdm" : message.getResource())
                    .param("abtag", message.getAbTag())
                    .param("img_succ", message.isLoadImageSuccess() ? "true" : "false").report();
            Logger.e("PushMessageManager: %s", "showNotification -- " + OP_POST_NOTIFICATION + " -- " + PushMessageLogFormatter.format(message));
            return false;
        }

        // Resource falls back to "vdm" when empty, while sub_type still falls back to "pull".
        ReporterFactory.getReporter().event("pushmsg_show").param("id", "" + message.getId())
                .param("sub_type", TextUtils.isEmpty(message.getResource()) ? "pull" : (message.getResource().equals("fcm") ? "push" : "pull"))
                .param("resource", TextUtils.isEmpty(message.getResource()) ? "vdm" : message.getResource())
                .param("abtag", message.getAbTag())
                .param("img_succ", message.isLoadImageSuccess() ? "true" : "false").report();
        Logger.e("PushMessageManager: %s", "showNotification -- " + PushMessageLogFormatter.format(message));

        return true;
    }

    /**
     * Plain title-and-text notification, also the final fallback for picture types. The
     * PendingIntent uses the message id as request code, so each message keeps its own intent, and
     * FLAG_UPDATE_CURRENT replaces the extras when the same id is posted again. Any exception is
     * logged and nothing is posted.
     */
    public void showNotification(PushMessage message, Bundle bundle) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtras(bundle);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, message.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = NotificationHelper.newBuilder(context)
                    .setSmallIcon(NotificationHelper.getSmallIcon())
                    .setTicker("VidMate")
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getContent())
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            setFloatPriorityIfNeeded(message, builder);
            Notification notification = builder.build();
            // A result of 0 means the message asked for no sound or vibration override, so the
            // builder's defaults are kept.
            int defaults = getNotificationDefaults(message);
            if (defaults != 0) {
                notification.defaults = defaults;
            }
            postNotification(message, notification);
        } catch (Exception e) {
            Logger.e("PushMessageManager: %s", Log.getStackTraceString(e));
        }
    }

    /**
     * Loads the image asynchronously and picks the layout inside the callback from the show type
     * read before loading. A null bitmap and a load failure are handled the same way: the failure
     * is recorded on the message and bundle, and showByDisplayMode either retries this method or
     * falls back to text. The message's retry count is what stops the loop.
     */
    private void loadImageAndShow(final PushMessage item, final Bundle bundle) {
        try {
            final String showType = item.getShowType();

            ImageLoader.getInstance().getLoader().loadImage(item.getImageUrl(), ImageOptions.defaultOptions(), new ImageLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, Bitmap bitmap) {
                    boolean isLoadImageSuccess = bitmap != null;
                    setLoadImageResult(item, bundle, isLoadImageSuccess);
                    if (isLoadImageSuccess) {
                        // fullpic only reaches here on API 16 and higher, because showMessages
                        // filters older devices out before loading.
                        if (showType.equals(PushMsgShowType.fullpic.toString())) {
                            showFullPicNotification(item, bitmap, bundle);
                        } else if (showType.equals(PushMsgShowType.singlepic.toString())) {
                            // From API 16 the custom layout goes through builder.setContent; below
                            // it, the built notification's contentView is replaced directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                showSinglePicNotificationCompat(item, bitmap, bundle);
                            } else {
                                showSinglePicNotification(item, bitmap, bundle);
                            }
                        } else if (showType.equals(PushMsgShowType.middlepic.toString())) {
                            showMiddlePicNotification(item, bitmap, bundle);
                        } else if (showType.equals(PushMsgShowType.singlepictitle.toString())) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                showSinglePicTitleNotificationCompat(item, bitmap, bundle);
                            } else {
                                showSinglePicTitleNotification(item, bitmap, bundle);
                            }
                        }
                    } else {
                        showByDisplayMode(item, bundle);
                        logMessage("Load complete but bitmap null");
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, Exception e) {
                    setLoadImageResult(item, bundle, false);
                    showByDisplayMode(item, bundle);
                    logMessage(e == null ? "No Error Msg" : e.getMessage());
                }

                private void logMessage(String msg) {

                }

            });
        } catch (Throwable exception) {
            Logger.e("PushMessageManager: %s", Log.getStackTraceString(exception));
        }
    }

    /**
     * Builds a standard notification first, then swaps in the custom singlepic layout as its
     * collapsed view. The play overlay is visible only when playIcon is exactly 1; any other value
     * hides it.
     */
    public void showSinglePicNotification(PushMessage message, Bitmap bitmap, Bundle bundle) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtras(bundle);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, message.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = NotificationHelper.newBuilder(context)
                    .setSmallIcon(NotificationHelper.getSmallIcon())
                    .setTicker("VidMate")
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getContent())
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            setFloatPriorityIfNeeded(message, builder);
            Notification notification = builder.build();
            int defaults = getNotificationDefaults(message);
            if (defaults != 0) {
                notification.defaults = defaults;
            }
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.aaaa_notification_singlepic);
            notification.contentView = rv;
            setBackgroundColor(rv);
            setTitleColor(rv);
            setMsgColor(rv);
            rv.setTextViewText(R.id.tv_notify_title, message.getTitle());
            rv.setTextViewText(R.id.tv_notify_msg, message.getContent());
            rv.setImageViewBitmap(R.id.iv_notify_image, bitmap);
            rv.setViewVisibility(R.id.iv_notify_play, message.getPlayIcon() == 1 ? View.VISIBLE : View.GONE);
            postNotification(message, notification);
        } catch (Exception e) {
            Logger.e("PushMessageManager: %s", Log.getStackTraceString(e));
        }
    }

    /**
     * Same layout as the method above, but passed through the builder with setContent and
     * setDefaults rather than patching the built Notification. An IncompatibleClassChangeError
     * while setting the bitmap is logged and the notification is still posted without that image.
     */
    public void showSinglePicNotificationCompat(PushMessage message, Bitmap bitmap, Bundle bundle) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtras(bundle);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, message.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = NotificationHelper.newBuilder(context)
                    .setSmallIcon(NotificationHelper.getSmallIcon())
                    .setTicker("VidMate")
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getContent())
                    .setAutoCancel(true);
            setFloatPriorityIfNeeded(message, builder);
            int defaults = getNotificationDefaults(message);
            if (defaults != 0) {
                builder.setDefaults(defaults);
            }
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.aaaa_notification_singlepic);
            setBackgroundColor(rv);
            setTitleColor(rv);
            setMsgColor(rv);
            rv.setTextViewText(R.id.tv_notify_title, message.getTitle());
            rv.setTextViewText(R.id.tv_notify_msg, message.getContent());
            try {
                rv.setImageViewBitmap(R.id.iv_notify_image, bitmap);
            } catch (IncompatibleClassChangeError error) {
                PlayerLogger.error("", error);
            }

            rv.setViewVisibility(R.id.iv_notify_play, message.getPlayIcon() == 1 ? View.VISIBLE : View.GONE);
            builder.setContent(rv);
            builder.setContentIntent(pendingIntent);
            postNotification(message, builder.build());
        } catch (Exception e) {
            Logger.e("PushMessageManager: %s", Log.getStackTraceString(e));
        }
    }

    /**
     * On API 16 and higher the notification gets a collapsed singlepic view plus an expanded
     * singlepic_ex view; below that, only the collapsed view.
     */
    public void showMiddlePicNotification(PushMessage message, Bitmap bitmap, Bundle bundle) {
        try {
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = buildMiddlePicNotification(message, bitmap, bundle);
            } else {
                notification = buildMiddlePicNotificationCompat(message, bitmap, bundle);
            }

            postNotification(message, notification);
        } catch (Exception e) {
            Logger.e("PushMessageManager: %s", Log.getStackTraceString(e));
        }
    }

    /**
     * Collapsed view only, through builder.setContent; used below API 16, where bigContentView is
     * not available.
     */
    private Notification buildMiddlePicNotificationCompat(PushMessage message, Bitmap bitmap, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, message.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = NotificationHelper.newBuilder(context)
                .setSmallIcon(NotificationHelper.getSmallIcon())
                .setTicker("VidMate")
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setAutoCancel(true);
        setFloatPriorityIfNeeded(message, builder);
        int defaults = getNotificationDefaults(message);
        if (defaults != 0) {
            builder.setDefaults(defaults);
        }
        RemoteViews rv_heas = createRemoteViews(0, message, bitmap);
        builder.setContent(rv_heas);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    /**
     * Builds the collapsed view through the builder, then sets bigContentView on the built
     * notification to the larger layout. If the inner version check does not pass, the builder's
     * result is returned without an expanded view.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification buildMiddlePicNotification(PushMessage message, Bitmap bitmap, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, message.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = NotificationHelper.newBuilder(context)
                .setSmallIcon(NotificationHelper.getSmallIcon())
                .setTicker("VidMate")
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setAutoCancel(true);
        setFloatPriorityIfNeeded(message, builder);

        int defaults = getNotificationDefaults(message);
        if (defaults != 0) {
            builder.setDefaults(defaults);
        }

        builder.setContentIntent(pendingIntent);

        setFloatPriorityIfNeeded(message, builder);

        RemoteViews rv_heas = createRemoteViews(0, message, bitmap);
        builder.setContent(rv_heas);
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
            notification.bigContentView = createRemoteViews(1, message, bitmap);
        }

        if (notification == null) {
            return builder.build();
        }

        return notification;
    }

    /**
     * Style 0 selects the collapsed singlepic layout; any other value selects singlepic_ex. Both
     * layouts are filled with the same title, message, image and play-icon visibility.
     */
    private RemoteViews createRemoteViews(int style, PushMessage message, Bitmap bitmap) {
        RemoteViews remoteViews;
        if (style == 0) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.aaaa_notification_singlepic);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.aaaa_notification_singlepic_ex);
        }
        setBackgroundColor(remoteViews);
        setTitleColor(remoteViews);
        setMsgColor(remoteViews);
        remoteViews.setTextViewText(R.id.tv_notify_title, message.getTitle());
        remoteViews.setTextViewText(R.id.tv_notify_msg, message.getContent());
        remoteViews.setImageViewBitmap(R.id.iv_notify_image, bitmap);
        remoteViews.setViewVisibility(R.id.iv_notify_play, message.getPlayIcon() == 1 ? View.VISIBLE : View.GONE);
        return remoteViews;
    }

    /**
     * Only the expanded view is custom; the collapsed view stays the builder's standard title and
     * text. Only the background color is set, because the title and message colors are not applied
     * to this layout.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showFullPicNotification(PushMessage message, Bitmap bitmap, Bundle bundle) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtras(bundle);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, message.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = NotificationHelper.newBuilder(context)
                    .setSmallIcon(NotificationHelper.getSmallIcon())
                    .setTicker("VidMate")
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getContent())
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            setFloatPriorityIfNeeded(message, builder);
            Notification notification = builder.build();
            int defaults = getNotificationDefaults(message);
            if (defaults != 0) {
                notification.defaults = defaults;
            }
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.aaaa_notification_fullpic);
            notification.bigContentView = rv;
            setBackgroundColor(rv);
            rv.setTextViewText(R.id.tv_notify_title, message.getTitle());
            rv.setTextViewText(R.id.tv_notify_msg, message.getContent());
            rv.setImageViewBitmap(R.id.notifyImage, bitmap);
            rv.setViewVisibility(R.id.iv_notify_play, message.getPlayIcon() == 1 ? View.VISIBLE : View.GONE);
            postNotification(message, notification);
        } catch (Exception e) {
            Logger.e("PushMessageManager: %s", Log.getStackTraceString(e));
        }
    }

    /**
     * The singlepictitle layout shows the title and image but not the message text, so only the
     * title color is applied.
     */
    public void showSinglePicTitleNotification(PushMessage message, Bitmap bitmap, Bundle bundle) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtras(bundle);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, message.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = NotificationHelper.newBuilder(context)
                    .setSmallIcon(NotificationHelper.getSmallIcon())
                    .setTicker("VidMate")
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getContent())
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            setFloatPriorityIfNeeded(message, builder);
            Notification notification = builder.build();

            int defaults = getNotificationDefaults(message);
            if (defaults != 0) {
                notification.defaults = defaults;
            }
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.aaaa_notification_singlepictitle);
            notification.contentView = rv;
            setBackgroundColor(rv);
            setTitleColor(rv);
            rv.setTextViewText(R.id.tv_notify_title, message.getTitle());
            rv.setImageViewBitmap(R.id.iv_notify_image, bitmap);
            rv.setViewVisibility(R.id.iv_notify_play, message.getPlayIcon() == 1 ? View.VISIBLE : View.GONE);
            postNotification(message, notification);
        } catch (Exception e) {
            Logger.e("PushMessageManager: %s", Log.getStackTraceString(e));
        }
    }

    /**
     * Builder-based variant of the method above for API 16 and higher, using setContent and
     * setDefaults in place of patching the built Notification.
     */
    public void showSinglePicTitleNotificationCompat(PushMessage message, Bitmap bitmap, Bundle bundle) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtras(bundle);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, message.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = NotificationHelper.newBuilder(context)
                    .setSmallIcon(NotificationHelper.getSmallIcon())
                    .setTicker("VidMate")
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getContent())
                    .setAutoCancel(true);
            setFloatPriorityIfNeeded(message, builder);
            int defaults = getNotificationDefaults(message);
            if (defaults != 0) {
                builder.setDefaults(defaults);
            }
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.aaaa_notification_singlepictitle);
            setBackgroundColor(rv);
            setTitleColor(rv);
            rv.setTextViewText(R.id.tv_notify_title, message.getTitle());
            rv.setImageViewBitmap(R.id.iv_notify_image, bitmap);
            rv.setViewVisibility(R.id.iv_notify_play, message.getPlayIcon() == 1 ? View.VISIBLE : View.GONE);
            builder.setContent(rv);
            builder.setContentIntent(pendingIntent);
            postNotification(message, builder.build());
        } catch (Exception e) {
            Logger.e("PushMessageManager: %s", Log.getStackTraceString(e));
        }
    }

    /**
     * Maps the message's defaults code to Notification flags: "2" → DEFAULT_SOUND, "3" →
     * DEFAULT_VIBRATE, "4" → DEFAULT_ALL. Any other code, including null, gives DEFAULT_VIBRATE
     * for a float message on API 21 or higher and 0 otherwise. For example, code "1" on a float
     * message at API 23 → DEFAULT_VIBRATE; the same code on a normal message → 0.
     */
    private int getNotificationDefaults(PushMessage message) {
        String defaultsParam = message.getNotifyDefaults();
        if ("2".equals(defaultsParam)) {
            return Notification.DEFAULT_SOUND;
        }

        if ("3".equals(defaultsParam)) {
            return Notification.DEFAULT_VIBRATE;
        }

        if ("4".equals(defaultsParam)) {
            return Notification.DEFAULT_ALL;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (message.isFloat()) {
                return Notification.DEFAULT_VIBRATE;
            }
        }

        return 0;
    }

    /**
     * Returns null for a null array, and a list, possibly empty, otherwise; pullMessages treats
     * both as nothing to save. Each element gets "from":"vdm" written into it before parsing,
     * marking pulled messages apart from the ones tagged "fcm".
     */
    private static List<PushMessage> parseMessages(JSONArray array) throws JSONException {
        List<PushMessage> messages = null;
        if (array != null) {
            messages = new ArrayList<PushMessage>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                json.put("from", "vdm");
                messages.add(PushMessage.fromJson(json.toString()));
            }
        }

        return messages;
    }

    /**
     * The class is loaded by name and the op field is read from it by reflection, because the op
     * code constants are not part of the public API.
     */
    private static final String AppOpsManagerClass = "android.app.AppOpsManager";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    //是否有 AppOpsManager 这个系统服务
    public static boolean isAppOpsAvailable(Context context) {
        return context.getSystemService(Context.APP_OPS_SERVICE) != null;
    }

    //指定的操作是否被允许
    public static boolean isOpAllowed(Context context, String operation) {
        try {
            Object appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = applicationInfo.uid;

            int op = readStaticIntField(Class.forName(AppOpsManagerClass), operation);
            Object result = invokeMethod(appOpsManager, "checkOpNoThrow",
                    new Class[]{int.class, int.class, String.class},
                    new Object[]{op, uid, pkg});

            return result != null && (Integer) result == 0;
        } catch (Exception e) {
            Logger.e("PushMessageManager: %s", Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Looks up the method with getMethod, so only public methods, including inherited ones, are
     * found. Every failure is logged and returns null, which callers must handle as "no result".
     */
    public static Object invokeMethod(Object obj, String methodName, Class[] parameterTypes, Object[] parameters) {

        Object result = null;
        Method method;
        try {
            method = obj.getClass().getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            result = method.invoke(obj, parameters);

        } catch (Exception e) {
            Logger.e("PushMessageManager: %s", Log.getStackTraceString(e));
        }

        return result;
    }

    /**
     * getInt ignores its argument for a static field, so passing the class works. Returns 0 when
     * the field is missing or cannot be read.
     */
    public static int readStaticIntField(Class cls, String name) {
        int i = 0;
        try {
            Field xxxx = cls.getDeclaredField(name);
            xxxx.setAccessible(true);
            i = xxxx.getInt(cls);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Listens for unlock, screen-on and screen-off broadcasts; only the unlock broadcast leads to
     * any work. A null context does nothing, and a registration error is printed and ignored.
     */
    public void registerScreenReceiver(Context context) {
        if (context == null) {
            return;
        }

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(screenReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering a receiver that was never registered throws; that exception is printed and
     * ignored here.
     */
    public void unregisterScreenReceiver(Context context) {
        if (context == null) {
            return;
        }

        try {
            context.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On ACTION_USER_PRESENT, sent when the user unlocks the device, float messages may be posted
     * again. The screen-on and screen-off branches do nothing.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                if (action.equals(Intent.ACTION_USER_PRESENT)) {
                    showNewestFloatNotificationIfNeeded();
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {

                } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Taken from settings; a zero or negative value falls back to 4 × 60 × 60 × 1000 = 14,400,000
     * ms, i.e. four hours.
     */
    private long getFloatNotificationInterval() {
        long interval = SettingsManager.getInstance().getSettings().getShowFloatNotificationInterval();
        if (interval <= 0) {
            interval = 4 * 60 * 60 * 1000;
        }

        return interval;
    }

    /**
     * True only when strictly more than the interval has passed since the last heads-up. For
     * example, last = 1,000,000, now = 15,500,000, interval = 14,400,000: 14,500,000 > 14,400,000
     * → true; at now = 15,400,000 the difference equals the interval → false.
     */
    private boolean isReachFloatNotificationShowTime() {
        long nowTime = System.currentTimeMillis();
        long lastShowFloatNotificationTime = PrefsUtils.getLong("key_last_show_float_notification_time");
        long showFloatNotificationInterval = getFloatNotificationInterval();
        boolean isReachFloatNotificationShowTime = nowTime - lastShowFloatNotificationTime > showFloatNotificationInterval;
        Log.d("PushMessageManager: %s", "isReachFloatNotificationShowTime-----" +
                ", nowTime = " + nowTime +
                ", lastShowFloatNotificationTime = " + lastShowFloatNotificationTime +
                ", showFloatNotificationInterval = " + showFloatNotificationInterval +
                ", isReachFloatNotificationShowTime = " + isReachFloatNotificationShowTime);
        return isReachFloatNotificationShowTime;
    }

    /**
     * On API 21 and higher, a float message gets PRIORITY_MAX, which shows it as a heads-up, only
     * once the interval has passed. The interval clock is restarted only when the screen is on. A
     * float post while the screen is off therefore leaves the clock untouched, so the unlock
     * handler can still pass the time check and post again. The method is synchronized on the
     * manager, so two posts cannot both read the old time before either writes the new one.
     */
    private synchronized void setFloatPriorityIfNeeded(PushMessage message, NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (message.isFloat()) {
                if (isReachFloatNotificationShowTime()) {
                    builder.setPriority(NotificationCompat.PRIORITY_MAX);
                    if (ScreenUtils.isScreenOn(context)) {
                        Log.d("PushMessageManager: %s", "setToFloatNotificationIfNeeded----- isScreenOn = true");
                        PrefsUtils.putLong("key_last_show_float_notification_time", System.currentTimeMillis());
                    } else {
                        Log.d("PushMessageManager: %s", "setToFloatNotificationIfNeeded----- isScreenOn = false");
                    }
                }
            }
        }
    }

    /**
     * Does nothing while the app is in the foreground or before the float interval has passed.
     * Otherwise it reads the store's float messages off the main thread and sends them through
     * showMessages. Each one is posted again under its own id, replacing the earlier notification,
     * and setFloatPriorityIfNeeded can now raise it to heads-up.
     */
    private void showNewestFloatNotificationIfNeeded() {
        boolean isAppInForeground = ForegroundMonitor.getInstance().isAppForeground();
        Log.d("PushMessageManager: %s", "showNewestFloatNotificationIfNeeded-----" +
                ", isAppInForeground = " + isAppInForeground);

        if (isAppInForeground) {
            return;
        }
        if (isReachFloatNotificationShowTime()) {
            AsyncTaskUtils.execute(new AsyncTask<String, Void, SparseArray<PushMessage>>() {
                @Override
                protected SparseArray<PushMessage> doInBackground(String... params) {
                    return loadFloatMessages(params);
                }

                @Override
                protected void onPostExecute(SparseArray<PushMessage> result) {
                    showFloatMessages(result);
                }

                protected SparseArray<PushMessage> loadFloatMessages(String... params) {
                    try {
                        if (store == null) {
                            return null;
                        }
                        return store.queryFloat();

                    } catch (Exception e) {
                        Logger.e("PushMessageManager: %s", Log.getStackTraceString(e));
                        return null;
                    }
                }

                protected void showFloatMessages(SparseArray<PushMessage> sparseArray) {
                    try {
                        if (sparseArray != null && sparseArray.size() > 0) {
                            showMessages(sparseArray);
                        }
                    } catch (Exception e) {
                        Logger.e("PushMessageManager: %s", Log.getStackTraceString(e));
                    }

                }
            }, new String[0]);
        }
    }

    /**
     * Returns a color resource id, not a color. The setters resolve it, choosing the Lollipop-era
     * palette on API 21 and higher.
     */
    private int getNotificationBgColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.color.notification_bg;
        } else {
            return R.color.notification_old_bg;
        }
    }

    private int getNotificationTitleColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.color.notification_push_title;
        } else {
            return R.color.notification_old_push_title;
        }
    }

    private int getNotificationMsgColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.color.notification_push_msg;
        } else {
            return R.color.notification_old_push_msg;
        }
    }

    /**
     * Calls setBackgroundColor on the layout's root view through RemoteViews. Any failure is
     * printed and the layout keeps its own background, so the notification is still posted.
     */
    private void setBackgroundColor(RemoteViews rv) {
        if (rv == null) {
            return;
        }

        try {
            rv.setInt(R.id.lay_root, "setBackgroundColor", context.getResources().getColor(getNotificationBgColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTitleColor(RemoteViews rv) {
        if (rv == null) {
            return;
        }

        try {
            rv.setTextColor(R.id.tv_notify_title, context.getResources().getColor(getNotificationTitleColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMsgColor(RemoteViews rv) {
        if (rv == null) {
            return;
        }

        try {
            rv.setTextColor(R.id.tv_notify_msg, context.getResources().getColor(getNotificationMsgColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the load result on both the message, read by the "img_succ" report parameter, and
     * the bundle, so the click intent carries "is_load_image_success". A null message or bundle
     * does nothing.
     */
    private void setLoadImageResult(PushMessage message, Bundle bundle, boolean isSuccess) {
        if (message == null || bundle == null) {
            return;
        }

        message.setLoadImageSuccess(isSuccess);
        bundle.putBoolean("is_load_image_success", isSuccess);
        Logger.e("PushMessageManager: %s", "setLoadImageSuccess -- " + message.getItemId());
    }

    // Retries the image load once right away and once after a delay, then falls back to a text notification
    private void showByDisplayMode(final PushMessage item, final Bundle bundle) {
        if (item == null) {
            return;
        }

        // Trace: a first failure sees count 0 and reloads at once; a second failure sees 1 and
        // reloads after getAutoCancelDelay; a third failure sees 2 and posts as text. At most
        // three loads are made before the text fallback, and the count is kept on the message
        // object, not in the store.
        if (item.getRetryCount() == 0) {
            item.increaseRetryCount();
            loadImageAndShow(item, bundle);
        } else if (item.getRetryCount() == 1) {
            item.increaseRetryCount();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadImageAndShow(item, bundle);
                }
            }, getAutoCancelDelay());
        } else {
            item.increaseRetryCount();
            showNotification(item, bundle);
        }
    }

    /**
     * Used as the delay before the second image retry: 30,000 ms on high-density screens and
     * 60,000 ms otherwise.
     */
    private int getAutoCancelDelay() {
        if (DensityUtils.isHighDensity(context)) {
            return 30 * 1000;
        } else {
            return 60 * 1000;
        }
    }
}
