package com.syvovex.jetcop2pbankmacausdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syvovex.jetcop2pbankmacausdk.api.model.Announcement;
import com.syvovex.jetcop2pbankmacausdk.api.model.NoticeDetail;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.auth.PublicKeyPicker;
import com.syvovex.jetcop2pbankmacausdk.auth.WebPinKeySet;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.callback.AcceptTncCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.CheckOperationCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.MaintenanceCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.SessionBuildCallback;
import com.syvovex.jetcop2pbankmacausdk.common.DeviceIdHelper;
import com.syvovex.jetcop2pbankmacausdk.common.ExceptionFactory;
import com.syvovex.jetcop2pbankmacausdk.common.PrefsHelper;
import com.syvovex.jetcop2pbankmacausdk.common.SessionCache;
import com.syvovex.jetcop2pbankmacausdk.common.TaskQueue;
import com.syvovex.jetcop2pbankmacausdk.constant.ProtocolConstants;
import com.syvovex.jetcop2pbankmacausdk.constant.ResponseCodes;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.AppInfoRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdQueryRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TcVersionRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TermsAgreementRequest;
import com.syvovex.jetcop2pbankmacausdk.enums.TaskType;
import com.syvovex.jetcop2pbankmacausdk.message.KeyedRequest;
import com.syvovex.jetcop2pbankmacausdk.message.KeyedResponse;
import com.syvovex.jetcop2pbankmacausdk.message.ListRequest2;
import com.syvovex.jetcop2pbankmacausdk.message.ListResponse2;
import com.syvovex.jetcop2pbankmacausdk.message.StatementQuery;
import com.syvovex.jetcop2pbankmacausdk.message.StatementRequest3;
import com.syvovex.jetcop2pbankmacausdk.message.StatementResult;
import com.syvovex.jetcop2pbankmacausdk.model.AnnouncementInfo;
import com.syvovex.jetcop2pbankmacausdk.model.MaintenanceItem;
import com.syvovex.jetcop2pbankmacausdk.model.Message;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;
import com.syvovex.jetcop2pbankmacausdk.util.HexUtil;
import com.syvovex.jetcop2pbankmacausdk.util.UiUtil;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * The app's one door to the bank's P2P server.
 * <p>
 * Every request method follows the same conventions: it is named after its API (the "an" key the
 * server dispatches on, which is also the path of its errors); checks what can fail before
 * anything is sent (SDK not initialised, no network, no session) and throws that as a
 * PathException; runs the network work off the UI thread through TaskQueue (one UI task at a time,
 * a second one while the first runs is dropped); and calls its callback on the UI thread. Errors
 * reach the callback as PathExceptions built by ExceptionFactory: 301 no answer, 302 + "E" + status
 * for an HTTP status other than 200, 304 hash mismatch, 303 challenge not echoed, 102 crypto
 * failure, 100 anything else, and [path, "305", rc] for a server rc other than P0000, so that
 * getLastSegment() is the server's rc.
 */
public class RequestService {

    /** The manifest meta-data that names the host app's AppProperties class. */
    public static final String PROPERTIES_META_DATA = "com.syvovex.jetcop2pbankmacausdk.AppProperties";

    /** The date pattern of the protocol's timestamps and dates. */
    private static final String DATE_FORMAT = "yyyyMMddHHmmssSSS";

    /** osType of this client in the requests that carry it. */
    private static final String OS_TYPE = ProtocolConstants.typeA;

    /** Consent flags of the terms request. */
    private static final String AGREED = "Y";
    private static final String NOT_AGREED = "N";

    public static RequestService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final RequestService INSTANCE = new RequestService();
    }

    private final SessionCache cache = SessionCache.getInstance();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger serialNumber = new AtomicInteger();

    private SyvovexAppConfig config;
    private String versionName;
    private String versionCode;

    private RequestService() {
    }

    // ------------------------------------------------------------------ life cycle, config, cache

    /**
     * Loads the settings the host app names in its manifest, the key lists, the persisted ids and
     * the last maintenance notices. Synchronous: the app runs it off the UI thread.
     */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        cache.applicationContext = app;
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA);
            String className = info.metaData.getString(PROPERTIES_META_DATA);
            config = new SyvovexAppConfig((AppProperties) Class.forName(className).newInstance());
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            // Without settings every request method throws error 100.
            AppLog.error(e);
            config = null;
            return;
        }
        AppLog.debugEnabled = config.isLogEnabled();
        cache.syvovexAppProperties = config;
        cache.appVersion = versionName;
        cache.gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
        cache.jwasSdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        cache.publicKeyObjectRandom = new PublicKeyPicker(config.getP2pKeys());
        cache.webPinKeyObjectRandom = new WebPinKeySet(config.getWebPinKeys());
        cache.p2pId = PrefsHelper.getInstance().getP2pId();
        new DeviceIdHelper(app);
        loadMaintenance();
        cache.isJpCoreInited = true;
    }

    public SyvovexAppConfig getConfig() {
        return config;
    }

    public SyvovexAppConfig getAppConfig() {
        return config;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /** The version name, as the launch screen's label shows it. */
    public String getAddress() {
        return getVersionName();
    }

    /** The version code, as the launch screen's label shows it. */
    public String getMerchantId() {
        return getVersionCode();
    }

    /** Whether this device holds a registration (a persisted p2pId). */
    public boolean isRegistered() {
        return !TextUtils.isEmpty(PrefsHelper.getInstance().getP2pId());
    }

    /** The answer of the last operation check: bank name, app name, app expiry date, days left. */
    public Message getServerStatus() {
        return cache.checkOperationResult;
    }

    /** The first announced maintenance window, or null. */
    public AnnouncementInfo getAnnouncement() {
        return cache.syvovexPreMaintenanceList.isEmpty() ? null : cache.syvovexPreMaintenanceList.get(0);
    }

    public AnnouncementInfo getAnnouncementInfo() {
        return getAnnouncement();
    }

    /** The first maintenance window in progress, or null. */
    public MaintenanceItem getMaintenanceItem() {
        return cache.syvovexMaintenanceList.isEmpty() ? null : cache.syvovexMaintenanceList.get(0);
    }

    /** Drops the session and everything else held in memory, then loads the settings again. */
    public void clearMemoryCache() {
        Context context = cache.applicationContext;
        cache.clearCache();
        if (context != null) {
            init(context);
        }
    }

    /** Forgets this device's registration: the persisted p2pId, token id and notices. */
    public void clearTokenCache() {
        PrefsHelper.getInstance().clearPreferences();
        cache.p2pId = null;
    }

    // ------------------------------------------------------------------ launch: session, notices, checks

    /** SESSION_BUILD: a new AES session key, sent RSA-wrapped under a random P2P server key. */
    public void requestSessionBuild(final SessionBuildCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "SESSION_BUILD";
        checkReady(api);
        enqueue(activity, api, () -> {
            AppInfoRequest request = stamp(new AppInfoRequest());
            request.appOwner = config.getBankCode();
            request.osType = OS_TYPE;
            request.appVersion = versionName;
            request.sdkVersion = ProtocolConstants.sdkVersion;
            request.p2pId = cache.p2pId;
            PublicKeyPicker keys = cache.publicKeyObjectRandom;
            keys.selectRandomKey();
            KeyedResponse reply = checkReply(api, new KeyedRequest.Builder()
                    .setBankCode(api).setBranchCode(nextSerialNumber())
                    .setChannelId(keys.getAlias()).setSigningKey(keys.getPublicKey())
                    .setMacKey(newSessionKey()).setPayload(request)
                    .build().hashData(config.getBaseUrl()));
            cache.sessionId = reply.getReferenceNo();
            cache.sessionKey = reply.getSecretKey();
            return () -> callback.onSuccess("");
        }, error -> callback.onError(error, ""));
    }

    /** MAINTENANCE_GET: the announced and the current maintenance windows, cached and persisted. */
    public void requestMaintenanceGet(final MaintenanceCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "MAINTENANCE_GET";
        checkSession(api);
        enqueue(activity, api, () -> {
            P2pIdQueryRequest request = stamp(new P2pIdQueryRequest());
            request.p2pId = cache.p2pId;
            StatementResult reply = checkReply(api, new StatementQuery.StatementQueryBuilder()
                    .setAppId(api).setUserId(nextSerialNumber())
                    .setSessionId(cache.sessionId).setKey(cache.sessionKey).setRequest(request)
                    .build().hashData(config.getBaseUrl()));
            List<Announcement> announced = reply.getRecords();
            List<NoticeDetail> current = reply.getDetails();
            PrefsHelper.getInstance().setPreMainList(cache.gson.toJson(announced));
            PrefsHelper.getInstance().setMainList(cache.gson.toJson(current));
            setMaintenance(announced, current);
            return () -> callback.onSuccess("");
        }, error -> callback.onError(error, ""));
    }

    /**
     * CHECK_OPERATION: whether this app and user may go on. The answer (bank and app names, the
     * app's expiry date and days left) is kept for getServerStatus before the rc is judged, so an
     * error such as P2030 can show the date.
     */
    public void requestCheckOperation(final CheckOperationCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "CHECK_OPERATION";
        checkSession(api);
        enqueue(activity, api, () -> {
            TcVersionRequest request = stamp(new TcVersionRequest());
            request.p2pId = cache.p2pId;
            request.tokenId = PrefsHelper.getInstance().getTokenId();
            ListResponse2 reply = new ListRequest2.ListRequestBuilder()
                    .setHost(api).setUser(nextSerialNumber())
                    .setReference(cache.sessionId).setKey(cache.sessionKey).setType(request)
                    .build().hashData(config.getBaseUrl());
            if (reply != null) {
                cache.checkOperationResult = new Message(reply.getReference(), reply.getStatusCode(),
                        reply.getTransactionDate(), reply.getMessage());
            }
            checkReply(api, reply);
            return () -> callback.onSuccess("");
        }, error -> callback.onError(error, ""));
    }

    /** TNC_ACCEPT: records the user's answer to the new terms and privacy policy. */
    public void requestCheckAcceptTnc(final AcceptTncCallback callback, Activity activity, final boolean agreeTc,
                                      final boolean agreePrivacy, String locale) throws PathException {
        final String api = "TNC_ACCEPT";
        checkSession(api);
        enqueue(activity, api, () -> {
            TermsAgreementRequest request = stamp(new TermsAgreementRequest());
            request.osType = OS_TYPE;
            request.agreeTc = agreeTc ? AGREED : NOT_AGREED;
            request.agreePrivacy = agreePrivacy ? AGREED : NOT_AGREED;
            checkReply(api, new StatementRequest3.StatementRequestBuilder()
                    .setHost(api).setUser(nextSerialNumber())
                    .setReference(cache.sessionId).setKey(cache.sessionKey).setType(request)
                    .build().hashData(config.getBaseUrl()));
            return () -> callback.onSuccess("");
        }, error -> callback.onError(error, ""));
    }

    // ------------------------------------------------------------------ conventions of every request

    /** The work of one request, run off the UI thread; it returns what the UI thread runs next. */
    private interface Work {
        Runnable run() throws PathException, CryptoException;
    }

    /** Hands a failure of one request to its callback; called on the UI thread. */
    private interface Failure {
        void deliver(PathException error);
    }

    /**
     * Runs the work as the one UI task of TaskQueue, turns whatever it throws into a PathException
     * for the path, and runs the outcome on the activity's UI thread.
     */
    private void enqueue(Activity activity, String path, Work work, Failure failure) {
        TaskQueue.getInstance().newTask(TaskType.UiTask, () -> {
            Runnable outcome;
            try {
                outcome = work.run();
            } catch (PathException e) {
                outcome = failureOf(failure, e);
            } catch (CryptoException e) {
                AppLog.error(e);
                outcome = failureOf(failure, ExceptionFactory.getCryptoException(path, e));
            } catch (RuntimeException e) {
                // An answer that is not the protocol's JSON: the HTTP status tells why, if it was
                // not 200.
                AppLog.error(e);
                int status = cache.httpResponseCode;
                outcome = failureOf(failure, status != 0 && status != 200
                        ? ExceptionFactory.getServerResponeErrorStateException(path, status)
                        : ExceptionFactory.getGeneralException(path, e));
            }
            // Completed before the callback runs, so that the callback may start the next
            // request at once.
            TaskQueue.getInstance().completeTask(TaskType.UiTask);
            UiUtil.runOnUiThreadSafe(activity, outcome);
        });
    }

    private static Runnable failureOf(Failure failure, PathException error) {
        return () -> failure.deliver(error);
    }

    /** The checks before any request: the SDK is initialised and a network is there. */
    private void checkReady(String path) throws PathException {
        if (!cache.isJpCoreInited || config == null) {
            throw ExceptionFactory.getGeneralException(path, null);
        }
        ConnectivityManager connectivity = (ConnectivityManager) cache.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw ExceptionFactory.getNoNetworkException(path);
        }
    }

    /** The checks before a request that runs inside the session SESSION_BUILD opened. */
    private void checkSession(String path) throws PathException {
        checkReady(path);
        if (cache.sessionId == null || cache.sessionKey == null) {
            throw ExceptionFactory.getGeneralException(path, null);
        }
    }

    /**
     * Fills the envelope keys every request carries: a fresh random challenge in payload, which the
     * server must echo, the client's time, and the user it is sent for.
     */
    private <T extends BaseEnvelope> T stamp(T request) {
        byte[] challenge = new byte[16];
        random.nextBytes(challenge);
        request.payload = HexUtil.bytesToHex(challenge);
        request.timestamp = cache.jwasSdf.format(new Date());
        request.refOwner = cache.p2pId;
        cache.lastPayload = request.payload;
        cache.lastTimestamp = request.timestamp;
        return request;
    }

    /**
     * Turns a reply into the error it stands for, or returns it. A null reply means no answer
     * (301), an HTTP status other than 200 (302) or a hash that did not match (304); a reply with
     * an rc other than P0000 gives [path, 305, rc]; a successful reply that does not echo the
     * challenge gives 303.
     */
    private <R extends BaseResponse<?>> R checkReply(String path, R reply) throws PathException {
        int status = cache.httpResponseCode;
        if (reply == null) {
            if (status == 0) {
                throw ExceptionFactory.getServerNoResponeException(path);
            }
            if (status != 200) {
                throw ExceptionFactory.getServerResponeErrorStateException(path, status);
            }
            throw ExceptionFactory.getServerResponeHashInvalidException(path);
        }
        if (!reply.isHttpOk()) {
            throw ExceptionFactory.getServerResponeErrorStateException(path, reply.getCode());
        }
        if (!reply.isSuccessFlag()) {
            String rc = reply.getPayloadId();
            throw ExceptionFactory.getServerResponeRcInvalidException(path,
                    rc == null ? ResponseCodes.code_P9999 : rc);
        }
        if (!TextUtils.equals(cache.lastPayload, reply.getPayloadHash())) {
            throw ExceptionFactory.getServerResponePayloadAndChallengeInvalidException(path);
        }
        return reply;
    }

    /** The "sn" of the next request: a counter per process. */
    private String nextSerialNumber() {
        return String.valueOf(serialNumber.incrementAndGet());
    }

    /** A new 128-bit AES key for a session. */
    private static SecretKey newSessionKey() throws CryptoException {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            return generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new CryptoException("AES key", e);
        }
    }

    /** Fills the maintenance caches from the notices persisted by the last MAINTENANCE_GET. */
    private void loadMaintenance() {
        PrefsHelper prefs = PrefsHelper.getInstance();
        List<Announcement> announced = null;
        List<NoticeDetail> current = null;
        if (prefs.getPreMainList() != null) {
            announced = cache.gson.fromJson(prefs.getPreMainList(), new TypeToken<List<Announcement>>() {
            }.getType());
        }
        if (prefs.getMainList() != null) {
            current = cache.gson.fromJson(prefs.getMainList(), new TypeToken<List<NoticeDetail>>() {
            }.getType());
        }
        setMaintenance(announced, current);
    }

    private void setMaintenance(List<Announcement> announced, List<NoticeDetail> current) {
        List<AnnouncementInfo> announcements = new ArrayList<AnnouncementInfo>();
        if (announced != null) {
            for (Announcement item : announced) {
                announcements.add(new AnnouncementInfo(item));
            }
        }
        List<MaintenanceItem> items = new ArrayList<MaintenanceItem>();
        if (current != null) {
            for (NoticeDetail item : current) {
                items.add(new MaintenanceItem(item));
            }
        }
        cache.syvovexPreMaintenanceList.clear();
        cache.syvovexPreMaintenanceList.addAll(announcements);
        cache.syvovexMaintenanceList.clear();
        cache.syvovexMaintenanceList.addAll(items);
    }
}
