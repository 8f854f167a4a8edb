package com.syvovex.jetcop2pbankmacausdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.syvovex.jetcop2pbankmacausdk.auth.BouncyCastleCryptoProvider;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoProvider;
import com.syvovex.jetcop2pbankmacausdk.auth.PublicKeyPicker;
import com.syvovex.jetcop2pbankmacausdk.auth.TokenManager2;
import com.syvovex.jetcop2pbankmacausdk.auth.WebPinKeySet;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;
import com.syvovex.jetcop2pbankmacausdk.callback.AcceptTncCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.AuthAccountListCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.BankListCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.ChangeMobilePinCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.CheckOperationCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.DefaultAccCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.ErrorCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.ImportantNoticeCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.ListResultCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.LoginCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.MaintenanceCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.MobilePinSmsCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.Nickname2FaCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.NicknameCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.NoticeListCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.OtpCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.PayListCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.PayListUpdateCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.PaymentCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.ProvisionTokenCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.ReReg2FaCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.ReRegCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.Reg2FaCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.RegCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.Resend2FaSmsCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.ResendRegSmsCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.ResendSms2FaCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.ResendSmsCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.ResetPinOtpCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.ResetSmsCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.SessionBuildCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.SettingLanguageCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.SettingTerminateCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.TokenDownload2FaCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.TokenDownloadCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.UncollectInquiryCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.Verify2FaSmsCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.VerifyRegSmsCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.VerifySms2FaCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.VerifySmsCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.VoidCallback;
import com.syvovex.jetcop2pbankmacausdk.common.DeviceIdHelper;
import com.syvovex.jetcop2pbankmacausdk.common.ExceptionFactory;
import com.syvovex.jetcop2pbankmacausdk.common.PaddedAmount;
import com.syvovex.jetcop2pbankmacausdk.common.PrefsHelper;
import com.syvovex.jetcop2pbankmacausdk.common.SessionCache;
import com.syvovex.jetcop2pbankmacausdk.common.TaskQueue;
import com.syvovex.jetcop2pbankmacausdk.constant.ProtocolConstants;
import com.syvovex.jetcop2pbankmacausdk.constant.ResponseCodes;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.AccountActionRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.AccountEntry;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.AppInfoRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.BankTransferRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.ChangePinRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.ContactEntry;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.EmptyRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.LangRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.OtpPinAliasRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.OtpPinRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.OtpSelectRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.OtpWebpinRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdCheckRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdDetailRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdInfoRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdOnlyRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdQueryRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pIdStatusRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.P2pOtpRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.PageRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.PayListRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.PaymentSearchRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.PushRegisterRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.RegisterRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.RegistrationDetailRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.RegistrationRenewRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.RegistrationRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.RegistrationUpdateRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.SelectedAccount;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.SelectedAccountMobileRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.SmsRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TcVersionRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TermsAgreementRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TokenAliasOtpRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TokenOtpActionRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TokenOtpRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TransferConfirmRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TransferFullRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TransferRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.TxnOtpRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.WalletRequest;
import com.syvovex.jetcop2pbankmacausdk.dto.p2p.WebpinRequest;
import com.syvovex.jetcop2pbankmacausdk.enums.TaskType;
import com.syvovex.jetcop2pbankmacausdk.g.ErrorCallbackE;
import com.syvovex.jetcop2pbankmacausdk.g.ErrorCallbackP;
import com.syvovex.jetcop2pbankmacausdk.g.ListResultCallbackD;
import com.syvovex.jetcop2pbankmacausdk.g.ListResultCallbackS;
import com.syvovex.jetcop2pbankmacausdk.g.ListResultCallbackU;
import com.syvovex.jetcop2pbankmacausdk.g.ResultCallbackQ;
import com.syvovex.jetcop2pbankmacausdk.g.ResultCallbackV;
import com.syvovex.jetcop2pbankmacausdk.g.ResultCallbackX;
import com.syvovex.jetcop2pbankmacausdk.gcm.BroadcastSender;
import com.syvovex.jetcop2pbankmacausdk.gcm.GcmHelper;
import com.syvovex.jetcop2pbankmacausdk.message.AccountDetailResponse;
import com.syvovex.jetcop2pbankmacausdk.message.AccountEnquiryRequest;
import com.syvovex.jetcop2pbankmacausdk.message.AccountEnquiryResponse;
import com.syvovex.jetcop2pbankmacausdk.message.AccountQuery;
import com.syvovex.jetcop2pbankmacausdk.message.AccountRequest;
import com.syvovex.jetcop2pbankmacausdk.message.AccountResult;
import com.syvovex.jetcop2pbankmacausdk.message.BalanceRequest2;
import com.syvovex.jetcop2pbankmacausdk.message.BalanceRequest3;
import com.syvovex.jetcop2pbankmacausdk.message.BalanceResponse2;
import com.syvovex.jetcop2pbankmacausdk.message.BalanceResponse3;
import com.syvovex.jetcop2pbankmacausdk.message.ConfirmRequest;
import com.syvovex.jetcop2pbankmacausdk.message.ConfirmRequest2;
import com.syvovex.jetcop2pbankmacausdk.message.ConfirmResponse;
import com.syvovex.jetcop2pbankmacausdk.message.DetailQuery;
import com.syvovex.jetcop2pbankmacausdk.message.DetailRequest;
import com.syvovex.jetcop2pbankmacausdk.message.DetailResponse;
import com.syvovex.jetcop2pbankmacausdk.message.DetailResponse2;
import com.syvovex.jetcop2pbankmacausdk.message.DetailedQuery;
import com.syvovex.jetcop2pbankmacausdk.message.DetailedResult;
import com.syvovex.jetcop2pbankmacausdk.message.EnquiryRequest;
import com.syvovex.jetcop2pbankmacausdk.message.EnquiryResponse;
import com.syvovex.jetcop2pbankmacausdk.message.EntryQuery;
import com.syvovex.jetcop2pbankmacausdk.message.EntryResult;
import com.syvovex.jetcop2pbankmacausdk.message.HistoryRequest3;
import com.syvovex.jetcop2pbankmacausdk.message.HistoryResponse3;
import com.syvovex.jetcop2pbankmacausdk.message.InfoResponse;
import com.syvovex.jetcop2pbankmacausdk.message.InquiryRequest;
import com.syvovex.jetcop2pbankmacausdk.message.InquiryResponse;
import com.syvovex.jetcop2pbankmacausdk.message.KeyedRequest;
import com.syvovex.jetcop2pbankmacausdk.message.KeyedResponse;
import com.syvovex.jetcop2pbankmacausdk.message.LimitQuery;
import com.syvovex.jetcop2pbankmacausdk.message.ListRequest;
import com.syvovex.jetcop2pbankmacausdk.message.ListRequest2;
import com.syvovex.jetcop2pbankmacausdk.message.ListResponse;
import com.syvovex.jetcop2pbankmacausdk.message.ListResponse2;
import com.syvovex.jetcop2pbankmacausdk.message.PaymentRequest;
import com.syvovex.jetcop2pbankmacausdk.message.PaymentResponse;
import com.syvovex.jetcop2pbankmacausdk.message.PaymentStatusRequest;
import com.syvovex.jetcop2pbankmacausdk.message.PaymentStatusResponse;
import com.syvovex.jetcop2pbankmacausdk.message.ReceiptRequest;
import com.syvovex.jetcop2pbankmacausdk.message.ReceiptResponse;
import com.syvovex.jetcop2pbankmacausdk.message.RecordQuery;
import com.syvovex.jetcop2pbankmacausdk.message.ReferenceRequest;
import com.syvovex.jetcop2pbankmacausdk.message.ReferenceResponse;
import com.syvovex.jetcop2pbankmacausdk.message.ReportRequest;
import com.syvovex.jetcop2pbankmacausdk.message.ReversalRequest;
import com.syvovex.jetcop2pbankmacausdk.message.SecretKeyRequest;
import com.syvovex.jetcop2pbankmacausdk.message.SecretKeyResponse;
import com.syvovex.jetcop2pbankmacausdk.message.StatementQuery;
import com.syvovex.jetcop2pbankmacausdk.message.StatementRequest;
import com.syvovex.jetcop2pbankmacausdk.message.StatementRequest2;
import com.syvovex.jetcop2pbankmacausdk.message.StatementRequest3;
import com.syvovex.jetcop2pbankmacausdk.message.StatementRequest4;
import com.syvovex.jetcop2pbankmacausdk.message.StatementResponse;
import com.syvovex.jetcop2pbankmacausdk.message.StatementResponse2;
import com.syvovex.jetcop2pbankmacausdk.message.StatementResponse4;
import com.syvovex.jetcop2pbankmacausdk.message.StatementResult;
import com.syvovex.jetcop2pbankmacausdk.message.StatusQueryRequest;
import com.syvovex.jetcop2pbankmacausdk.message.StatusRequest;
import com.syvovex.jetcop2pbankmacausdk.message.StatusRequest2;
import com.syvovex.jetcop2pbankmacausdk.message.SummaryQuery;
import com.syvovex.jetcop2pbankmacausdk.message.TokenRequest;
import com.syvovex.jetcop2pbankmacausdk.message.TokenResponse;
import com.syvovex.jetcop2pbankmacausdk.message.TransferRequest2;
import com.syvovex.jetcop2pbankmacausdk.message.TransferRequest3;
import com.syvovex.jetcop2pbankmacausdk.message.TransferRequest4;
import com.syvovex.jetcop2pbankmacausdk.message.TransferResponse3;
import com.syvovex.jetcop2pbankmacausdk.model.AnnouncementInfo;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;
import com.syvovex.jetcop2pbankmacausdk.model.LoginResult;
import com.syvovex.jetcop2pbankmacausdk.model.MaintenanceItem;
import com.syvovex.jetcop2pbankmacausdk.model.Message;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;
import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;
import com.syvovex.jetcop2pbankmacausdk.util.ContactLookup;
import com.syvovex.jetcop2pbankmacausdk.util.HexUtil;
import com.syvovex.jetcop2pbankmacausdk.util.UiUtil;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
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

    /** A flag that is on, such as the default receiving account's. */
    private static final String FLAG_ON = "1";

    /** A yes/no flag that says yes, such as the important-notice flag. */
    private static final String FLAG_YES = "Y";

    /** The SMS_RESEND action of a 2FA re-registration. */
    private static final String RE_REG_2FA_ACTION = "RE_REG_2FA";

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
    /** The push registration id that GCM hands this device (onGcmRegistered); null until then. */
    private volatile String pushToken;
    /** Whether the push id still has to reach the server: GCM handed it over while the device held a p2pId. */
    private volatile boolean pushIdUnsent;
    /** The soft token; made by withToken on the first call that needs it. */
    private TokenManager2 tokenManager;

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
        try {
            // The push id arrives later, in onGcmRegistered.
            GcmHelper.registerDevice(app, config.getGcmSenderId());
        } catch (RuntimeException e) {
            // A device without GCM, or a manifest without its entries, goes on without push.
            AppLog.error(e);
        }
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

    /** Whether this device holds a registration: a persisted p2pId and the soft token. */
    public boolean isRegistered() {
        if (TextUtils.isEmpty(PrefsHelper.getInstance().getP2pId())) {
            return false;
        }
        try {
            return withToken("REGISTERED", new TokenCall<Boolean>() {
                @Override
                public Boolean run(TokenManager2 tokens) throws Exception {
                    return tokens.isDefaultTokenExist();
                }
            });
        } catch (PathException e) {
            return false;
        }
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

    /** Forgets this device's registration: the persisted p2pId, token id and notices, and the soft token. */
    public void clearTokenCache() {
        PrefsHelper.getInstance().clearPreferences();
        cache.p2pId = null;
        try {
            withToken("TOKEN_REMOVE", new TokenCall<Boolean>() {
                @Override
                public Boolean run(TokenManager2 tokens) throws Exception {
                    return tokens.removeTokens();
                }
            });
        } catch (PathException e) {
            // withToken logged why; the registration is forgotten all the same.
        }
    }

    // ------------------------------------------------------------------ launch: session, notices, checks

    /** SESSION_BUILD: a new AES session key, sent RSA-wrapped under a random P2P server key. */
    public void requestSessionBuild(final SessionBuildCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "SESSION_BUILD";
        checkReady(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                AppInfoRequest request = stamp(new AppInfoRequest());
                request.appOwner = config.getBankCode();
                request.osType = OS_TYPE;
                request.appVersion = versionName;
                request.sdkVersion = ProtocolConstants.sdkVersion;
                request.p2pId = cache.p2pId;
                PublicKeyPicker keys = cache.publicKeyObjectRandom;
                keys.selectRandomKey();
                KeyedResponse reply = checkReply(api, new KeyedRequest.Builder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setAlias(keys.getAlias()).setPublicKey(keys.getPublicKey())
                        .setSecretKey(newSessionKey()).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                cache.sessionId = reply.getSessionId();
                cache.sessionKey = reply.getSecretKey();
                sendPushId();
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /** MAINTENANCE_GET: the announced and the current maintenance windows, cached and persisted. */
    public void requestMaintenanceGet(final MaintenanceCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "MAINTENANCE_GET";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                P2pIdQueryRequest request = stamp(new P2pIdQueryRequest());
                request.p2pId = cache.p2pId;
                StatementResult reply = checkReply(api, new StatementQuery.StatementQueryBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                List<Announcement> announced = reply.getPreMainList();
                List<NoticeDetail> current = reply.getMainList();
                PrefsHelper.getInstance().setPreMainList(cache.gson.toJson(announced));
                PrefsHelper.getInstance().setMainList(cache.gson.toJson(current));
                setMaintenance(announced, current);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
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
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                TcVersionRequest request = stamp(new TcVersionRequest());
                request.p2pId = cache.p2pId;
                request.tokenId = PrefsHelper.getInstance().getTokenId();
                ListResponse2 reply = new ListRequest2.ListRequestBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl());
                if (reply != null) {
                    cache.checkOperationResult = new Message(reply.getBankName(), reply.getBankAppName(),
                            reply.getExpiryDate(), reply.getRemainingDays());
                }
                checkReply(api, reply);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /** TNC_ACCEPT: records the user's answer to the new terms and privacy policy. */
    public void requestCheckAcceptTnc(final AcceptTncCallback callback, Activity activity, final boolean agreeTc,
                                      final boolean agreePrivacy, String locale) throws PathException {
        final String api = "TNC_ACCEPT";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                TermsAgreementRequest request = stamp(new TermsAgreementRequest());
                request.osType = OS_TYPE;
                request.agreeTc = agreeTc ? AGREED : NOT_AGREED;
                request.agreePrivacy = agreePrivacy ? AGREED : NOT_AGREED;
                checkReply(api, new StatementRequest3.StatementRequestBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    // ------------------------------------------------------------------ what the app reads without a request

    /** The user as the last registration step or account change left them; null before that. */
    public LoginResult getLoginResult() {
        return cache.syvovexLoginResult;
    }

    /** The user's mobile number, last login time and phone-book photo. */
    public LoginResult getUserProfile() {
        return getLoginResult();
    }

    /** The user's mobile number. */
    public LoginResult getUserInfo() {
        return getLoginResult();
    }

    /** The user's linked HKD and MOP accounts. */
    public LoginResult getAccountInfo() {
        return getLoginResult();
    }

    /** The user's linked HKD and MOP accounts, as the own-account transfer offers them. */
    public LoginResult getCurrencyInfo() {
        return getLoginResult();
    }

    /** Whether money is collected into the default account. */
    public LoginResult getCollectSettings() {
        return getLoginResult();
    }

    /** The settings: hotline, whether balances show. */
    public SyvovexAppConfig getSettings() {
        return config;
    }

    public SyvovexAppConfig getUserSettings() {
        return config;
    }

    /** The settings: how many friends the pay list holds. */
    public SyvovexAppConfig getSession() {
        return config;
    }

    /** This device's push registration id, which registration sends as its regId; null before GCM gives one. */
    public String getPushToken() {
        return pushToken;
    }

    /** Whether the sender code of a transfer to one's own account at another bank is optional. */
    public boolean isSenderCodeOptional() {
        return config.isSenderCodeOptional();
    }

    /** The pay list as the last pay-list request left it. */
    public List<ContactAccount> getCachedFriends() {
        return cache.paymentPaylist;
    }

    public List<ContactAccount> getContactList() {
        return getCachedFriends();
    }

    /**
     * Finds the user's photo in the phone book by their mobile number. Synchronous, no network:
     * the app runs it off the UI thread. Without the contacts permission it throws
     * SecurityException.
     */
    public void refreshSession(Activity activity) throws Exception {
        ContactLookup.resolveRecipientName(activity, cache.syvovexLoginResult);
    }

    // ------------------------------------------------------------------ registration with an activation code

    /**
     * REG_AUTH: the bank auth ID and activation code (RSA-encrypted under a web PIN key) of a new
     * user; the answer lists the accounts that can be linked and the mobile number the bank holds.
     * deviceInfo is sent as the registration method (its protocol key, "activation_code" or
     * "2fa_registration") and deviceToken as the registration id; the three flags only steer the
     * app's screens.
     */
    public void registerDevice(final String deviceInfo, final String authId, final String authCode, boolean isForReg,
                               boolean isFromAcc, boolean isLoadDialog, final String deviceToken,
                               final RegCallback callback, Activity activity, String locale) throws PathException {
        final String api = "REG_AUTH";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                RegistrationRequest request = stamp(new RegistrationRequest());
                request.registrationMethod = deviceInfo;
                request.cbAuthId = authId;
                request.webpinIndex = selectWebPinKey(api);
                request.passwordHash = webPin(authCode);
                request.registrationId = deviceToken;
                request.deviceId = deviceId();
                request.osType = OS_TYPE;
                request.agreeTerms = AGREED;
                request.agreePrivacy = AGREED;
                final StatementResponse reply = checkReply(api, new StatementRequest.Builder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                cache.p2pId = reply.getP2pId();
                final String mobileNumber = reply.getMobileNumber();
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(reply.getEntries446(), reply.getEntries344(), mobileNumber);
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /** REG_SELECT_ACC: the accounts to link and the mobile number; the server sends the SMS code. */
    public void requestRegSelectPr(final List<SyvovexCustomerAccount> accounts, final String mobileNumber,
                                   final NicknameCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "REG_SELECT_ACC";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                SelectedAccountMobileRequest request = stamp(new SelectedAccountMobileRequest());
                request.selectedAccounts = new ArrayList<AccountEntry>();
                for (SyvovexCustomerAccount account : accounts) {
                    AccountEntry entry = new AccountEntry();
                    entry.accountNo = account.getAccountNo();
                    entry.accountType = account.getAccountType();
                    entry.currency = account.getCurrency();
                    request.selectedAccounts.add(entry);
                }
                request.mobileNumber = mobileNumber;
                checkReply(api, new ConfirmRequest.Builder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /**
     * REG_SMS_VERIFY: the SMS code of a registration (RSA-encrypted under a web PIN key); the
     * answer gives the user's p2pId and token id and the codes that fetch the soft token.
     */
    public void requestRegSms(final String smsCode, final VerifyRegSmsCallback callback, Activity activity,
                              String locale) throws PathException {
        final String api = "REG_SMS_VERIFY";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                verifySmsForToken(api, smsCode);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onFailure(error, "");
            }
        });
    }

    /** SMS_RESEND: sends the SMS code of a registration ("REG") again. */
    public void requestReSendSmsPr(final String action, final ResendRegSmsCallback callback, Activity activity,
                                   String locale) throws PathException {
        final String api = "SMS_RESEND";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                resendSms(api, action);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onFailure(error, "");
            }
        });
    }

    /** SMS_RESEND: sends the SMS code of a re-registration ("RE_REG") or a PIN reset ("RESET_PIN") again. */
    public void requestReSendSmsPr(final String action, final ResendSmsCallback callback, Activity activity,
                                   String locale) throws PathException {
        final String api = "SMS_RESEND";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                resendSms(api, action);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    // ------------------------------------------------------------------ registration with bank 2FA credentials

    /**
     * REG2FA_AUTH: the e-banking username and password (RSA-encrypted under a web PIN key) of a new
     * user; the bank sends the SMS code, the answer lists the accounts and the mobile number, which
     * the SMS screen shows. The other arguments as registerDevice.
     */
    public void registerDevice2Fa(final String deviceInfo, final String username, final String password,
                                  boolean isForReg, boolean isFromAcc, boolean isLoadDialog, final String deviceToken,
                                  final Reg2FaCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "REG2FA_AUTH";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                RegistrationUpdateRequest request = stamp(new RegistrationUpdateRequest());
                request.registrationMethod = deviceInfo;
                request.cbAuthId = username;
                request.webpinIndex = selectWebPinKey(api);
                request.passwordHash = webPin(password);
                request.registrationId = deviceToken;
                request.deviceId = deviceId();
                request.osType = OS_TYPE;
                request.agreeTerms = AGREED;
                request.agreePrivacy = AGREED;
                final ListResponse reply = checkReply(api, new ListRequest.ListRequestBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                final String mobileNumber = reply.getMobileNo();
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(mobileNumber, reply.getEntries446(), reply.getEntries344(), mobileNumber);
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /**
     * REG2FA_SMS_VERIFY: the SMS code of a 2FA registration (RSA-encrypted under a web PIN key).
     * The code is kept: the account selection sends it again.
     */
    public void requestSmsVerification(Activity activity, final Verify2FaSmsCallback callback, final String smsCode,
                                       String locale) throws PathException {
        final String api = "REG2FA_SMS_VERIFY";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                OtpWebpinRequest request = stamp(new OtpWebpinRequest());
                request.webpinindex = selectWebPinKey(api);
                request.otp = webPin(smsCode);
                checkReply(api, new StatusRequest.StatusRequestBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                cache.smsCode = smsCode;
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onFailure(error, "");
            }
        });
    }

    /** SMS_RESEND: sends the SMS code of a 2FA registration ("REG_2FA") again. */
    public void resendSmsOtpV2(final Resend2FaSmsCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "SMS_RESEND";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                resendSms(api, ProtocolConstants.reg2faAction);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onFailure(error, "");
            }
        });
    }

    /**
     * REG2FA_SELECT_ACC: the accounts to link, with the verified SMS code again (RSA-encrypted
     * under a web PIN key); the answer gives the user's p2pId and token id and the codes that
     * fetch the soft token.
     */
    public void requestReg2FaSelectAccounts(Activity activity, final Nickname2FaCallback callback,
                                            final List<SyvovexCustomerAccount> accounts, String locale)
            throws PathException {
        final String api = "REG2FA_SELECT_ACC";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                OtpSelectRequest request = stamp(new OtpSelectRequest());
                request.selectedAcc = new ArrayList<SelectedAccount>();
                for (SyvovexCustomerAccount account : accounts) {
                    SelectedAccount entry = new SelectedAccount();
                    entry.accountNo = account.getAccountNo();
                    entry.accountType = account.getAccountType();
                    entry.currency = account.getCurrency();
                    request.selectedAcc.add(entry);
                }
                request.action = ProtocolConstants.reg2faAction;
                request.webpinIndex = selectWebPinKey(api);
                request.otp = webPin(cache.smsCode);
                SecretKeyResponse reply = checkReply(api, new SecretKeyRequest.Builder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                keepRegistration(reply.getP2pId(), reply.getTokenId(), reply.getRegCode(), reply.getPinMsgId());
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    // ------------------------------------------------------------------ re-registration on this device

    /**
     * REREG_AUTH: the bank auth ID and activation code of a registered user on a new install; the
     * server finds the user's p2pId and sends the SMS code. The callback gets the server's time.
     * The other arguments as registerDevice.
     */
    public void requestReRegAuthPr(final String deviceInfo, final String authId, final String authCode,
                                   boolean isForReg, boolean isFromAcc, boolean isLoadDialog, final String deviceToken,
                                   final ReRegCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "REREG_AUTH";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                RegistrationDetailRequest request = stamp(new RegistrationDetailRequest());
                request.registrationMethod = deviceInfo;
                request.cbAuthId = authId;
                request.webpinIndex = selectWebPinKey(api);
                request.pwHash = webPin(authCode);
                request.registrationId = deviceToken;
                request.deviceId = deviceId();
                request.osType = OS_TYPE;
                request.agreeTerms = AGREED;
                request.agreePrivacy = AGREED;
                EnquiryResponse reply = checkReply(api, new EnquiryRequest.EnquiryRequestBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                cache.p2pId = reply.getP2pId();
                final String serverDateTime = reply.getTimestamp();
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(serverDateTime);
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /**
     * REREG_SMS_VERIFY: the SMS code of a re-registration (RSA-encrypted under a web PIN key) with
     * the PIN block of the user's mobile PIN, which the PIN pad left in SessionCache; the answer
     * gives new token ids, the codes that fetch the soft token and the user's accounts.
     */
    public void requestReRegSmsPr(final String smsCode, final VerifySmsCallback callback, Activity activity,
                                  String locale) throws PathException {
        final String api = "REREG_SMS_VERIFY";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                verifyReRegistration(api, smsCode);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /**
     * REREG2FA_AUTH: the e-banking username and password of a registered user on a new install;
     * the server finds the user's p2pId, which the PIN block of the SMS step needs, answers it and
     * lists the accounts (no mobile number: the SMS screen shows none). The other arguments as
     * registerDevice.
     */
    public void reRegister(final String deviceInfo, final String username, final String password, boolean isForReg,
                           boolean isFromAcc, boolean isLoadDialog, final String deviceToken,
                           final ReReg2FaCallback callback, Activity activity, String locale) throws PathException {
        final String api = "REREG2FA_AUTH";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                RegistrationRenewRequest request = stamp(new RegistrationRenewRequest());
                request.registrationMethod = deviceInfo;
                request.cbAuthId = username;
                request.webpinIndex = selectWebPinKey(api);
                request.passwordHash = webPin(password);
                request.registrationId = deviceToken;
                request.deviceId = deviceId();
                request.osType = OS_TYPE;
                request.agreeTerms = AGREED;
                request.agreePrivacy = AGREED;
                final StatementResponse2 reply = checkReply(api, new StatementRequest2.Builder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                cache.p2pId = reply.getP2pId();
                // 446 (MOP) first, 344 (HKD) second, as in every account callback.
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("", reply.getSecondaryEntries(), reply.getPrimaryEntries(), "");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /** REREG2FA_SMS_VERIFY: as requestReRegSmsPr, for a 2FA re-registration. */
    public void requestSmsPr(final String smsCode, final VerifySms2FaCallback callback, Activity activity,
                             String locale) throws PathException {
        final String api = "REREG2FA_SMS_VERIFY";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                verifyReRegistration(api, smsCode);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /** SMS_RESEND: sends the SMS code of a 2FA re-registration ("RE_REG_2FA") again. */
    public void resendSmsOtp(final ResendSms2FaCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "SMS_RESEND";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                resendSms(api, RE_REG_2FA_ACTION);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    // ------------------------------------------------------------------ forgotten or locked PIN

    /**
     * RESET_PIN_SMS_VERIFY: the SMS code of a PIN reset (RSA-encrypted under a web PIN key); the
     * answer gives the token ids and the codes that fetch the new soft token.
     */
    public void requestResetSms(final String smsCode, final ResetSmsCallback callback, Activity activity,
                                String locale) throws PathException {
        final String api = "RESET_PIN_SMS_VERIFY";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                verifySmsForToken(api, smsCode);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    // ------------------------------------------------------------------ profile and settings

    /** PIN_SMS_REQUEST: the server sends the SMS code that a PIN change needs. */
    public void requestMobilePinMgtReqSms(final MobilePinSmsCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "PIN_SMS_REQUEST";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                P2pIdStatusRequest request = stamp(new P2pIdStatusRequest());
                request.p2pId = cache.p2pId;
                checkReply(api, new SummaryQuery.SummaryQueryBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onErrorResponse(error, "");
            }
        });
    }

    /** PIN_SMS_RESEND: sends the SMS code of a PIN change again. */
    public void requestMobilePinMgtResendSms(final ResendSmsCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "PIN_SMS_RESEND";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                P2pIdCheckRequest request = stamp(new P2pIdCheckRequest());
                request.p2pId = cache.p2pId;
                checkReply(api, new LimitQuery.LimitQueryBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /** PIN_SMS_VERIFY: the SMS code of a PIN change. */
    public void requestMobilePinMgtVerifySms(final String smsCode, final VerifySmsCallback callback,
                                             Activity activity, String locale) throws PathException {
        final String api = "PIN_SMS_VERIFY";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                SmsRequest request = stamp(new SmsRequest());
                request.p2pId = cache.p2pId;
                request.sms = smsCode;
                checkReply(api, new RecordQuery.RecordQueryBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /** SET_LANGUAGE: the user's language for the server's messages: en_us, zh_tw or zh_cn. */
    public void requestSettingLanguage(final String languageCode, final SettingLanguageCallback callback,
                                       Activity activity, String locale) throws PathException {
        final String api = "SET_LANGUAGE";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                LangRequest request = stamp(new LangRequest());
                request.p2pId = cache.p2pId;
                request.userLang = languageCode;
                checkReply(api, new ReportRequest.Builder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onErrorResponse(error, "");
            }
        });
    }

    /** UNCOLLECT_INQUIRY: whether money waits to be collected ("Y"), and how many payments. */
    public void requestPaymentInquiryUncollect(Activity activity, final UncollectInquiryCallback callback,
                                               String locale) throws PathException {
        final String api = "UNCOLLECT_INQUIRY";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                P2pIdDetailRequest request = stamp(new P2pIdDetailRequest());
                request.p2pId = cache.p2pId;
                AccountEnquiryResponse reply = checkReply(api, new AccountEnquiryRequest.Builder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                final boolean hasUncollected = reply.hasUncollected();
                final int count = reply.getNumberUncollect();
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(hasUncollected, count);
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error);
            }
        });
    }

    // ------------------------------------------------------------------ linked accounts

    /**
     * ACC_AUTH: the user's bank credentials again (the code RSA-encrypted under a web PIN key),
     * before a linked account changes; the answer lists the accounts. The first argument is not
     * sent: the registration method comes from the settings.
     */
    public void fetchChangeAccountList(String authScheme, final String authId, final String authCode,
                                       final ListResultCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "ACC_AUTH";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                final AccountDetailResponse reply = authenticateAccounts(api, authId, authCode);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(reply.get446Details(), reply.get344Details(), "");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /** ACC_AUTH, as fetchChangeAccountList, before a linked account is removed. */
    public void requestAuthPr(String reference, final String authId, final String authCode,
                              final ListResultCallbackD callback, Activity activity, String locale)
            throws PathException {
        final String api = "ACC_AUTH";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                final AccountDetailResponse reply = authenticateAccounts(api, authId, authCode);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(reply.get446Details(), reply.get344Details(), "");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /** ACC_AUTH, as fetchChangeAccountList, with the 2FA credentials. */
    public void requestAuthPr(String reference, final String authId, final String authCode,
                              final AuthAccountListCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "ACC_AUTH";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                final AccountDetailResponse reply = authenticateAccounts(api, authId, authCode);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(reply.get446Details(), reply.get344Details(), "");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onFailure(error, "");
            }
        });
    }

    /**
     * ACC_UPDATE: links the account in place of the one of its currency (action "edit"); the
     * answer's accounts replace the user's. The note is the app's own.
     */
    public void updateAccount(final SyvovexCustomerAccount account, final String action, String note,
                              final ErrorCallback callback, Activity activity, String locale) throws PathException {
        final String api = "ACC_UPDATE";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                updateLinkedAccount(api, action, account.getAccountNo(), account.getAccountType(),
                        account.getCurrency());
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /**
     * ACC_UPDATE: removes the linked account of a currency ("344" or "446", which the app passes as
     * the account type) with action "delete".
     */
    public void requestDelinkAccount(final String accountNo, final String action, final String currency,
                                     final ErrorCallbackE callback, Activity activity, String locale)
            throws PathException {
        final String api = "ACC_UPDATE";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                updateLinkedAccount(api, action, accountNo, null, currency);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    // ------------------------------------------------------------------ friends, banks, notices

    /** BANK_LIST: the banks an own-account transfer can go to. */
    public void requestBankList(final BankListCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "BANK_LIST";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                EmptyRequest request = stamp(new EmptyRequest());
                final DetailResponse2 reply = checkReply(api, new DetailRequest.DetailRequestBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onBankListLoaded(reply.getResult(), "");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onBankListError(error, "");
            }
        });
    }

    /** PAYLIST_GET: the user's friends, with names and photos from the phone book; kept for getCachedFriends. */
    public void requestContactGetPaylist(final PayListCallback callback, final Activity activity, String locale)
            throws PathException {
        final String api = "PAYLIST_GET";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                P2pIdInfoRequest request = stamp(new P2pIdInfoRequest());
                request.p2pId = cache.p2pId;
                EntryResult reply = checkReply(api, new EntryQuery.EntryQueryBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                final List<ContactAccount> friends = ContactLookup.resolveContactInfoList(activity, reply.getItems());
                return new Runnable() {
                    @Override
                    public void run() {
                        keepFriends(friends);
                        callback.onFriendsLoaded(friends, "");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onFriendsError(error, "");
            }
        });
    }

    /** PAYLIST_UPDATE: adds the contacts to the pay list (action "A"); the callback gets the new list. */
    public void requestPaymentMgtPaylist(final String action, final List<ContactAccount> contacts,
                                         final ListResultCallbackU callback, final Activity activity, String locale)
            throws PathException {
        final String api = "PAYLIST_UPDATE";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                final List<ContactAccount> friends = updatePayList(api, action, contacts, activity);
                return new Runnable() {
                    @Override
                    public void run() {
                        keepFriends(friends);
                        callback.onSuccess(friends, "");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /**
     * PAYLIST_UPDATE: removes the friends from the pay list; the app passes "" as the action, which
     * is sent as "D". The callback gets the new list.
     */
    public void requestPaymentMgtPaylist(final String action, final List<ContactAccount> friendsToRemove,
                                         final PayListUpdateCallback callback, final Activity activity, String locale)
            throws PathException {
        final String api = "PAYLIST_UPDATE";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                final List<ContactAccount> friends = updatePayList(api,
                        TextUtils.isEmpty(action) ? ProtocolConstants.codeD : action, friendsToRemove, activity);
                return new Runnable() {
                    @Override
                    public void run() {
                        keepFriends(friends);
                        callback.onFriendsDeleted(friends, "");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onDeleteError(error, "");
            }
        });
    }

    /** NOTICE_FLAG: whether an important notice waits for the user ("Y"). */
    public void requestImportantNoticeInquiry(final ImportantNoticeCallback callback, Activity activity,
                                              String locale) throws PathException {
        final String api = "NOTICE_FLAG";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                P2pIdOnlyRequest request = stamp(new P2pIdOnlyRequest());
                request.p2pId = cache.p2pId;
                TransferResponse3 reply = checkReply(api, new TransferRequest4.TransferRequestBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                final boolean hasNotice = FLAG_YES.equals(reply.getIsImportantNotice());
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onStarNoticeLoaded(hasNotice, "");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onStarNoticeError(error, "");
            }
        });
    }

    /** NOTICE_LIST: one page of important notices; pages count from 1. */
    public void requestImportantNoticeGet(final String pageNumber, final NoticeListCallback callback,
                                          Activity activity, String locale) throws PathException {
        final String api = "NOTICE_LIST";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                PageRequest request = stamp(new PageRequest());
                request.p2pId = cache.p2pId;
                request.pageNum = pageNumber;
                final HistoryResponse3 reply = checkReply(api, new HistoryRequest3.HistoryRequestBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(reply.getEntries(), "");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    // ------------------------------------------------------------------ payments

    /**
     * PAY_PRECHECK: whether a payment to a friend may go (the receiver, the limits); the answer's
     * serverTime is the challenge of the payment's OTP. The amount is sent in the protocol's
     * 12-digit form. The flag is the app's own.
     */
    public void validateTransfer(final String action, final String txnId, final String receiverMobileNo,
                                 final String amount, final String currency, boolean flag,
                                 final ErrorCallbackP callback, Activity activity, String locale)
            throws PathException {
        final String api = "PAY_PRECHECK";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                checkPayment(api, action, txnId, receiverMobileNo, amount, currency);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /** PAY_PRECHECK, as validateTransfer, for a payment to one's own account at another bank. */
    public void requestOtpChallenge(final String action, final String txnId, final String receiverMobileNo,
                                    final String amount, final String currency, boolean flag,
                                    final OtpCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "PAY_PRECHECK";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                checkPayment(api, action, txnId, receiverMobileNo, amount, currency);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onFailure(error, "");
            }
        });
    }

    /**
     * TXN_HISTORY: the pending payments and one page of the completed ones ("001" is the first),
     * in a direction ("all", "i" in, "o" out), with names and photos from the phone book.
     */
    public void requestPaymentHistory(final String typePayment, final String type, final String remarksSearch,
                                      final String page, final ListResultCallbackS callback, final Activity activity,
                                      String locale) throws PathException {
        final String api = "TXN_HISTORY";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                PaymentSearchRequest request = stamp(new PaymentSearchRequest());
                request.p2pId = cache.p2pId;
                request.typePayment = typePayment;
                request.type = type;
                request.remarksSearch = remarksSearch;
                request.page = page;
                DetailedResult reply = checkReply(api, new DetailedQuery.DetailedQueryBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                final List<TxnInfo> pending = ContactLookup.resolveContactItemList(activity, reply.getItems());
                final List<TxnInfo> complete = ContactLookup.resolveContactItemList(activity, reply.getExtraItems());
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(pending, complete, "");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onFailure(error, "");
            }
        });
    }

    // ------------------------------------------------------------------ the soft token: registration, login, PIN

    /**
     * Provisions the soft token of a new registration: registers this device with the out-of-band
     * server under the registration code that the SMS check issued, fetches the provisioning
     * message and provisions the token from it. No P2P request.
     */
    public void prepareTokenDownload(final VoidCallback callback, Activity activity) throws PathException {
        final String path = "TOKEN_PROVISION";
        checkReady(path);
        enqueue(activity, path, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                provisionToken(path);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error);
            }
        });
    }

    /** Provisions the soft token of a re-registration or a PIN reset, as prepareTokenDownload. */
    public void requestProvisionToken(final ProvisionTokenCallback callback, Activity activity) throws PathException {
        final String path = "TOKEN_PROVISION";
        checkReady(path);
        enqueue(activity, path, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                provisionToken(path);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse();
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onErrorResponse(error);
            }
        });
    }

    /**
     * TOKEN_ACTIVATE: the new mobile PIN's block (from the PIN pad) and the new token's OTP
     * (RSA-encrypted under a web PIN key); the server keeps the PIN and the registration is done.
     * The callback gets the user's accounts.
     */
    public void downloadToken(final TokenDownloadCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "TOKEN_ACTIVATE";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                OtpPinRequest request = stamp(new OtpPinRequest());
                request.alias = cache.aliasPinpad;
                request.mobilePin = cache.mobilePinPinpad;
                request.webpinIndex = selectWebPinKey(api);
                request.otp = webPin(otp(api, request.timestamp));
                PaymentResponse reply = checkReply(api, new PaymentRequest.PaymentRequestBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                keepRegistration(reply.getP2pId(), reply.getTokenId(), reply.getRegistrationCode(), reply.getPinMessageId());
                final LoginResult user = new LoginResult();
                fillLoginResult(user, reply.getP2pMobileNumber(), reply.getHkdAccount(), reply.getMopAccount(),
                        reply.getIsDefaultReceiveAccount(), reply.getLastLoginTime());
                user.setDefaultPayAcc(FLAG_ON.equals(reply.getIsDefaultPayAccount()));
                cache.syvovexLoginResult = user;
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(user, "");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /** REG2FA_TOKEN_ACTIVATE: as downloadToken, for a 2FA registration; the OTP travels as it is. */
    public void downloadToken2Fa(final TokenDownload2FaCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "REG2FA_TOKEN_ACTIVATE";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                P2pOtpRequest request = stamp(new P2pOtpRequest());
                request.p2pId = cache.p2pId;
                request.alias = cache.aliasPinpad;
                request.mobilePin = cache.mobilePinPinpad;
                request.otp = otp(api, request.timestamp);
                BalanceResponse3 reply = checkReply(api, new BalanceRequest3.Builder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                final LoginResult user = new LoginResult();
                fillLoginResult(user, reply.getP2pMobileNo(), reply.getHkdAccount(), reply.getMopAccount(),
                        reply.getIsDefaultRecAccount(), reply.getLastLoginTime());
                user.setDefaultPayAcc(FLAG_ON.equals(reply.getIsDefaultPayAccount()));
                cache.syvovexLoginResult = user;
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(user, "");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /**
     * LOGIN: the mobile PIN's block and the token's OTP, both from the PIN pad's PIN. The callback
     * is told of success only; the user is then getLoginResult(), with the server's app-upgrade
     * warning and whether the user has just accepted new terms.
     */
    public void requestLogin(final LoginCallback callback, Activity activity, String locale) throws PathException {
        final String api = "LOGIN";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                TokenAliasOtpRequest request = stamp(new TokenAliasOtpRequest());
                request.p2pId = cache.p2pId;
                request.tokenId = PrefsHelper.getInstance().getTokenId();
                request.alias = cache.aliasPinpad;
                request.mobilePin = cache.mobilePinPinpad;
                request.otp = otp(api, request.timestamp);
                ReceiptResponse reply = checkReply(api, new ReceiptRequest.ReceiptRequestBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                LoginResult user = new LoginResult();
                fillLoginResult(user, reply.getP2pMobileNo(), reply.getHkdAccount(), reply.getMopAccount(),
                        reply.getIsDefaultRecAccount(), reply.getLastLoginTime());
                user.setWarning(FLAG_YES.equals(reply.getIsAppUpgrade()));
                user.setDefaultPayAcc(FLAG_ON.equals(reply.getIsDefaultPayAccount()));
                user.setNewTncRequired(FLAG_YES.equals(reply.getIsUpgraded()));
                cache.syvovexLoginResult = user;
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /** RESET_PIN_ACTIVATE: the new mobile PIN's block and the new token's OTP after a PIN reset. */
    public void requestResetPinOtp(final ResetPinOtpCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "RESET_PIN_ACTIVATE";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                P2pOtpRequest request = stamp(new P2pOtpRequest());
                request.p2pId = cache.p2pId;
                request.alias = cache.aliasPinpad;
                request.mobilePin = cache.mobilePinPinpad;
                request.otp = otp(api, request.timestamp);
                TokenResponse reply = checkReply(api, new TokenRequest.Builder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                final LoginResult user = new LoginResult();
                fillLoginResult(user, reply.getP2pMobileNo(), reply.getHkdAccount(), reply.getMopAccount(),
                        reply.getIsDefaultRecAccount(), null);
                cache.syvovexLoginResult = user;
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(user, "");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /**
     * PIN_CHANGE: the old and the new mobile PIN's blocks and the token's OTP under the old PIN,
     * all from the change-PIN pad; once the server took the new PIN, the token's PIN changes too.
     */
    public void changeMobilePin(final ChangeMobilePinCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "PIN_CHANGE";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                ChangePinRequest request = stamp(new ChangePinRequest());
                request.p2pId = cache.p2pId;
                request.tokenId = PrefsHelper.getInstance().getTokenId();
                request.alias = cache.aliasPinpad;
                request.mobilePin = cache.mobilePinPinpad;
                request.newMobilePin = cache.newMobilePinPinpad;
                request.otp = otp(api, request.timestamp);
                checkReply(api, new DetailQuery.DetailQueryBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                final String oldTokenPin = cache.tokenPinPinpad;
                final String newTokenPin = cache.newTokenPinPinpad;
                boolean changed = withToken(api, new TokenCall<Boolean>() {
                    @Override
                    public Boolean run(TokenManager2 tokens) throws Exception {
                        return tokens.changePinWithPins(oldTokenPin, newTokenPin);
                    }
                });
                if (!changed) {
                    throw ExceptionFactory.getScannerException(api, null);
                }
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /**
     * TERMINATE: ends the service for this user. The app then calls clearTokenCache, which
     * forgets the registration and removes the token.
     */
    public void requestSettingTerminate(final SettingTerminateCallback callback, Activity activity, String locale)
            throws PathException {
        final String api = "TERMINATE";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                WalletRequest request = stamp(new WalletRequest());
                checkReply(api, new TransferRequest2.TransferRequestBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onErrorResponse(error, "");
            }
        });
    }

    /**
     * SET_DEFAULT_ACC: switches collecting money into the default account on ("1") or off ("0"),
     * with the token's OTP from the PIN pad's PIN.
     */
    public void requestSettingDefaultAcc(final String flag, final DefaultAccCallback callback, Activity activity,
                                         String locale) throws PathException {
        final String api = "SET_DEFAULT_ACC";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                TokenOtpActionRequest request = stamp(new TokenOtpActionRequest());
                request.p2pId = cache.p2pId;
                request.tokenId = PrefsHelper.getInstance().getTokenId();
                request.action = flag;
                request.otp = otp(api, request.timestamp);
                checkReply(api, new StatusQueryRequest.Builder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                return new Runnable() {
                    @Override
                    public void run() {
                        if (cache.syvovexLoginResult != null) {
                            cache.syvovexLoginResult.setDefaultRecAcc(FLAG_ON.equals(flag));
                        }
                        callback.onSuccess("");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    // ------------------------------------------------------------------ payments with the token's OTP

    /**
     * PAY: sends money to a friend's mobile number, with the PIN pad's PIN block and the token's
     * OTP over the challenge of the pre-check (validateTransfer). The callback gets the
     * transaction id and "balance|availableBalance|txnDate": no answer carries a balance, the date
     * is the server's time.
     */
    public void transferMoney(String payerMobileNo, final String receiverMobileNo, final String currency,
                              final String amount, final String senderCode, final String remarks,
                              final ResultCallbackV callback, Activity activity, String locale) throws PathException {
        final String api = "PAY";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                TransferFullRequest request = stamp(new TransferFullRequest());
                request.p2pId = cache.p2pId;
                request.tokenId = PrefsHelper.getInstance().getTokenId();
                request.receiverMobileNo = receiverMobileNo;
                request.amount = normaliseAmount(amount);
                request.currency = currency;
                request.senderCode = senderCode;
                request.remarks = remarks;
                request.alias = cache.aliasPinpad;
                request.mobilePin = cache.mobilePinPinpad;
                request.otp = otp(api, cache.otpChallenge);
                PaymentStatusResponse reply = checkReply(api, new PaymentStatusRequest.Builder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                final String txnId = reply.getTxnId();
                final String payload = "||" + reply.getTimestamp();
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(txnId, payload);
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /**
     * PAY_BANK: sends money to one's own account at another bank, as transferMoney, after
     * requestOtpChallenge. The callback gets the transaction number and
     * "exchangeRate|balance|account": no answer carries them. The first argument is the app's own.
     */
    public void requestPaymentPayWithBankCode(String token, final String receiverMobileNo, final String currency,
                                              final String amount, final String bankCode, final String senderCode,
                                              final String remarks, final PaymentCallback callback,
                                              Activity activity, String locale) throws PathException {
        final String api = "PAY_BANK";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                BankTransferRequest request = stamp(new BankTransferRequest());
                request.p2pId = cache.p2pId;
                request.tokenId = PrefsHelper.getInstance().getTokenId();
                request.receiverMobileNo = receiverMobileNo;
                request.amount = normaliseAmount(amount);
                request.currency = currency;
                request.bankCode = bankCode;
                request.senderCode = senderCode;
                request.remarks = remarks;
                request.alias = cache.aliasPinpad;
                request.mobilePin = cache.mobilePinPinpad;
                request.otp = otp(api, cache.otpChallenge);
                ReferenceResponse reply = checkReply(api, new ReferenceRequest.Builder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                final String txnNumber = reply.getTxnId();
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(txnNumber, "||");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onFailure(error, "");
            }
        });
    }

    /** PAY_CANCEL: cancels a pending outgoing payment; the callback gets its id and new status. */
    public void cancelTransfer(final String txnId, final ResultCallbackX callback, Activity activity, String locale)
            throws PathException {
        final String api = "PAY_CANCEL";
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                TxnOtpRequest request = stamp(new TxnOtpRequest());
                request.p2pId = cache.p2pId;
                request.tokenId = PrefsHelper.getInstance().getTokenId();
                request.txnId = txnId;
                request.alias = cache.aliasPinpad;
                request.mobilePin = cache.mobilePinPinpad;
                request.otp = otp(api, request.timestamp);
                final ConfirmResponse reply = checkReply(api, new ConfirmRequest2.Builder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                final String status = reply.getStatus();
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(reply.getTxnId(), status, "");
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    /**
     * COLLECT or COLLECT_REJECT (the action is the API): takes an incoming payment with its sender
     * code, or rejects it. The callback gets the new status, the date the money reaches the
     * account, and "amount|currency|time" of the balance: no answer carries a balance, the time is
     * the server's.
     */
    public void requestPaymentCollect(final String action, final String senderCode, final String txnId,
                                      final ResultCallbackQ callback, Activity activity, String locale)
            throws PathException {
        final String api = action;
        checkSession(api);
        enqueue(activity, api, new Work() {
            @Override
            public Runnable run() throws PathException, CryptoException {
                TransferConfirmRequest request = stamp(new TransferConfirmRequest());
                request.p2pId = cache.p2pId;
                request.tokenId = PrefsHelper.getInstance().getTokenId();
                request.txnId = txnId;
                request.senderCode = senderCode;
                request.alias = cache.aliasPinpad;
                request.mobilePin = cache.mobilePinPinpad;
                request.otp = otp(api, request.timestamp);
                AccountResult reply = checkReply(api, new AccountQuery.AccountQueryBuilder()
                        .setApiName(api).setSerialNumber(nextSerialNumber())
                        .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                        .build().submit(config.getBaseUrl()));
                final String status = reply.getStatus();
                final String checkAccDate = reply.getCheckAccDate();
                final String payload = "||" + reply.getTimestamp();
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(status, checkAccDate, payload);
                    }
                };
            }
        }, new Failure() {
            @Override
            public void deliver(PathException error) {
                callback.onError(error, "");
            }
        });
    }

    // ------------------------------------------------------------------ push (called by gcm.GCMIntentService)

    /**
     * GCM handed this device its push id: kept for getPushToken, which registration sends to the
     * server as its regId. A device that holds a p2pId sends it to the server with PUSH_REGISTER.
     */
    public void onGcmRegistered(String registrationId) {
        pushToken = registrationId;
        cache.isRegistrationGcmFinished = true;
        if (cache.gcmRegistrationListener != null) {
            cache.gcmRegistrationListener.onMessage(registrationId);
        }
        if (!TextUtils.isEmpty(cache.p2pId)) {
            pushIdUnsent = true;
            sendPushId();
        }
    }

    /**
     * PUSH_REGISTER: the push id that is still to send, with the device's p2pId, so that the
     * server's notices for the user reach this device. It needs a session: without one it waits
     * for SESSION_BUILD to open one. It runs as a background task, for which no screen's request
     * is dropped, and no screen waits for it, so a failure is only logged.
     */
    private synchronized void sendPushId() {
        if (!pushIdUnsent || cache.sessionId == null || cache.sessionKey == null) {
            return;
        }
        pushIdUnsent = false;
        TaskQueue.getInstance().newTask(TaskType.BgTask, new Runnable() {
            @Override
            public void run() {
                String api = "PUSH_REGISTER";
                try {
                    PushRegisterRequest request = stamp(new PushRegisterRequest());
                    request.p2pId = cache.p2pId;
                    request.pushId = pushToken;
                    checkReply(api, new com.syvovex.jetcop2pbankmacausdk.message.TransferRequest.Builder()
                            .setApiName(api).setSerialNumber(nextSerialNumber())
                            .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                            .build().submit(config.getBaseUrl()));
                } catch (Exception e) {
                    AppLog.error(e);
                }
                TaskQueue.getInstance().completeTask(TaskType.BgTask);
            }
        });
    }

    /** A pushed message: its text goes to the app as the SDK's broadcast, which only the app receives. */
    public void onGcmMessage(Context context, Intent intent) {
        BroadcastSender.sendActionWithExtra(context, ProtocolConstants.gcmReceiveAction,
                intent.getStringExtra(ProtocolConstants.messageExtraKey));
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
    private void enqueue(final Activity activity, final String path, final Work work, final Failure failure) {
        TaskQueue.getInstance().newTask(TaskType.UiTask, new Runnable() {
            @Override
            public void run() {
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
            }
        });
    }

    private static Runnable failureOf(final Failure failure, final PathException error) {
        return new Runnable() {
            @Override
            public void run() {
                failure.deliver(error);
            }
        };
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
            throw ExceptionFactory.getServerResponeErrorStateException(path, reply.getHttpResponseCode());
        }
        if (!reply.isSuccessFlag()) {
            String rc = reply.getResponseCode();
            throw ExceptionFactory.getServerResponeRcInvalidException(path,
                    rc == null ? ResponseCodes.code_P9999 : rc);
        }
        if (!TextUtils.equals(cache.lastPayload, reply.getPayload())) {
            throw ExceptionFactory.getServerResponePayloadAndChallengeInvalidException(path);
        }
        return reply;
    }

    /**
     * Picks a web PIN key for one request and returns its index, which the request carries; the
     * request's credentials and SMS codes are then encrypted under that key by webPin.
     */
    private String selectWebPinKey(String path) throws PathException {
        WebPinKeySet keys = cache.webPinKeyObjectRandom;
        keys.selectRandomKey();
        if (keys.getPublicKey() == null) {
            throw ExceptionFactory.getWebPinException(path);
        }
        cache.webPinIndex = keys.getWebPinIndex();
        return cache.webPinIndex;
    }

    /** A credential or SMS code as the server reads it: hex of its UTF-8, RSA-encrypted under the web PIN key. */
    private String webPin(String value) throws CryptoException {
        if (value == null) {
            return null;
        }
        CryptoProvider crypto;
        try {
            crypto = new BouncyCastleCryptoProvider();
        } catch (Exception e) {
            throw new CryptoException("provider", e);
        }
        return HexUtil.bytesToHex(crypto.encryptRsa(cache.webPinKeyObjectRandom.getPublicKey(),
                value.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * An amount as the protocol sends it: 12 digits, the last two the cents ("100.5" gives
     * "000000010050"), the form the server's amounts come in too.
     */
    static String normaliseAmount(String amount) {
        return new PaddedAmount(new BigDecimal(amount.trim())).getDigits();
    }

    /** This device's id, made once and persisted by DeviceIdHelper. */
    private String deviceId() {
        return new DeviceIdHelper(cache.applicationContext).getDeviceId();
    }

    /**
     * Keeps what the server issued for the soft token: the user's p2pId and token id (persisted,
     * as the later requests send them) and the registration code and message id that fetch the
     * token from the out-of-band server.
     */
    private void keepRegistration(String p2pId, String tokenId, String regCode, String pinMsgId) {
        cache.p2pId = p2pId;
        PrefsHelper.getInstance().setP2pId(p2pId);
        PrefsHelper.getInstance().setTokenId(tokenId);
        cache.regCode = regCode;
        cache.pinMsgId = pinMsgId;
    }

    /** Copies the user's accounts from an answer; the default-account flag is "1" or "0". */
    private static void fillLoginResult(LoginResult user, String mobileNo, String hkdAcc, String mopAcc,
                                        String isDefaultRecAcc, String lastLoginTime) {
        user.setP2pMobileNo(mobileNo);
        user.setHkdAcc(hkdAcc);
        user.setMopAcc(mopAcc);
        user.setDefaultRecAcc(FLAG_ON.equals(isDefaultRecAcc));
        user.setLastLoginTime(lastLoginTime);
    }

    /** Sends SMS_RESEND for the flow that the action names; the server sends a new code. */
    private void resendSms(String api, String action) throws PathException, CryptoException {
        TokenOtpRequest request = stamp(new TokenOtpRequest());
        request.p2pId = cache.p2pId;
        request.tokenId = PrefsHelper.getInstance().getTokenId();
        request.action = action;
        checkReply(api, new StatusRequest2.Builder()
                .setApiName(api).setSerialNumber(nextSerialNumber())
                .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                .build().submit(config.getBaseUrl()));
    }

    /**
     * The SMS check of a registration and of a PIN reset (the code RSA-encrypted under a web PIN
     * key): keeps the ids and codes the answer issues for the soft token.
     */
    private void verifySmsForToken(String api, String smsCode) throws PathException, CryptoException {
        WebpinRequest request = stamp(new WebpinRequest());
        request.webpinIndex = selectWebPinKey(api);
        request.otp = webPin(smsCode);
        InquiryResponse reply = checkReply(api, new InquiryRequest.Builder()
                .setApiName(api).setSerialNumber(nextSerialNumber())
                .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                .build().submit(config.getBaseUrl()));
        keepRegistration(reply.getP2pId(), reply.getTokenId(), reply.getRegCode(),
                reply.getPinMsgId());
    }

    /** The SMS check of both re-registrations: keeps the new token ids and the user's accounts. */
    private void verifyReRegistration(String api, String smsCode) throws PathException, CryptoException {
        OtpPinAliasRequest request = stamp(new OtpPinAliasRequest());
        request.webpinIndex = selectWebPinKey(api);
        request.otp = webPin(smsCode);
        request.alias = cache.aliasPinpad;
        request.mobilePin = cache.mobilePinPinpad;
        BalanceResponse2 reply = checkReply(api, new BalanceRequest2.BalanceRequestBuilder()
                .setApiName(api).setSerialNumber(nextSerialNumber())
                .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                .build().submit(config.getBaseUrl()));
        keepRegistration(reply.getP2pId(), reply.getTokenId(), reply.getRegistrationCode(), reply.getPinMessageId());
        LoginResult user = new LoginResult();
        fillLoginResult(user, reply.getP2pMobileNumber(), reply.getHkdAccount(), reply.getMopAccount(),
                reply.getIsDefaultReceiveAccount(), reply.getLastLoginTime());
        user.setDefaultPayAcc(FLAG_ON.equals(reply.getIsDefaultPayAccount()));
        cache.syvovexLoginResult = user;
    }

    /** ACC_AUTH with the bank credentials; the answer lists the accounts they give access to. */
    private AccountDetailResponse authenticateAccounts(String api, String authId, String authCode)
            throws PathException, CryptoException {
        RegisterRequest request = stamp(new RegisterRequest());
        request.p2pId = cache.p2pId;
        request.regMethod = config.getRegMethodCode();
        request.cbAuthId = authId;
        request.webpinIndex = selectWebPinKey(api);
        request.pwHash = webPin(authCode);
        return checkReply(api, new AccountRequest.Builder()
                .setApiName(api).setSerialNumber(nextSerialNumber())
                .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                .build().submit(config.getBaseUrl()));
    }

    /** ACC_UPDATE: changes or removes a linked account; the answer's accounts replace the user's. */
    private void updateLinkedAccount(String api, String action, String accountNo, String accountType,
                                     String currency) throws PathException, CryptoException {
        AccountActionRequest request = stamp(new AccountActionRequest());
        request.p2pId = cache.p2pId;
        request.action = action;
        request.accountNo = accountNo;
        request.accountType = accountType;
        request.currency = currency;
        DetailResponse reply = checkReply(api, new ReversalRequest.Builder()
                .setApiName(api).setSerialNumber(nextSerialNumber())
                .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                .build().submit(config.getBaseUrl()));
        LoginResult user = cache.syvovexLoginResult == null ? new LoginResult() : cache.syvovexLoginResult;
        fillLoginResult(user, reply.getP2pMobileNo(), reply.getHkdAccount(), reply.getMopAccount(), reply.getIsDefaultRecAccount(),
                reply.getLastLoginTime());
        cache.syvovexLoginResult = user;
    }

    /**
     * PAYLIST_UPDATE: adds ("A") or removes ("D") friends; returns the new pay list with names and
     * photos from the phone book.
     */
    private List<ContactAccount> updatePayList(String api, String action, List<ContactAccount> contacts,
                                               Activity activity) throws PathException, CryptoException {
        PayListRequest request = stamp(new PayListRequest());
        request.p2pId = cache.p2pId;
        request.action = action;
        request.payList = new ArrayList<ContactEntry>();
        for (ContactAccount contact : contacts) {
            ContactEntry entry = new ContactEntry();
            entry.phoneNo = contact.getMobileNo();
            entry.contactId = contact.getContactId();
            request.payList.add(entry);
        }
        StatementResponse4 reply = checkReply(api, new StatementRequest4.Builder()
                .setApiName(api).setSerialNumber(nextSerialNumber())
                .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                .build().submit(config.getBaseUrl()));
        return ContactLookup.resolveContactInfoList(activity, reply.getEntries());
    }

    /** Keeps the pay list for getCachedFriends, whose list stays the same object; on the UI thread. */
    private void keepFriends(List<ContactAccount> friends) {
        cache.paymentPaylist.clear();
        cache.paymentPaylist.addAll(friends);
    }

    /** PAY_PRECHECK: keeps the answer's serverTime as the challenge of the payment's OTP. */
    private void checkPayment(String api, String action, String txnId, String receiverMobileNo, String amount,
                              String currency) throws PathException, CryptoException {
        TransferRequest request = stamp(new TransferRequest());
        request.p2pId = cache.p2pId;
        request.action = action;
        request.txnId = txnId;
        request.receiverMobileNo = receiverMobileNo;
        request.amount = normaliseAmount(amount);
        request.currency = currency;
        InfoResponse reply = checkReply(api, new TransferRequest3.Builder()
                .setApiName(api).setSerialNumber(nextSerialNumber())
                .setSessionId(cache.sessionId).setSecretKey(cache.sessionKey).setRequest(request)
                .build().submit(config.getBaseUrl()));
        cache.otpChallenge = reply.getServerTime();
    }

    /** A call of the soft token, which TokenManager2's methods declare as throwing anything. */
    private interface TokenCall<T> {
        T run(TokenManager2 tokens) throws Exception;
    }

    /**
     * Runs a call of the soft token. TokenManager2 is made on the first call, not in init: its
     * constructor logs in to the security SDK's password manager, which may fail, and the app must
     * start all the same. A failure reaches the app as [path, G08] from the out-of-band server, or
     * [path, G02].
     */
    private synchronized <T> T withToken(String path, TokenCall<T> call) throws PathException {
        try {
            if (tokenManager == null) {
                tokenManager = new TokenManager2(cache.applicationContext);
            }
            return call.run(tokenManager);
        } catch (PathException e) {
            throw ExceptionFactory.getProvisionException(path, e);
        } catch (Exception e) {
            AppLog.error(e);
            throw ExceptionFactory.getScannerException(path, e);
        }
    }

    /**
     * The token's OTP over a challenge, under the token PIN that the PIN pad derived from the
     * mobile PIN. A payment's challenge is the serverTime of its pre-check; any other request's
     * is its own timestamp, which the server reads from it.
     */
    private String otp(String path, final String challenge) throws PathException {
        final String tokenPin = cache.tokenPinPinpad;
        return withToken(path, new TokenCall<String>() {
            @Override
            public String run(TokenManager2 tokens) throws Exception {
                return tokens.otpChallenge(tokenPin, challenge);
            }
        });
    }

    /**
     * Registers this device with the out-of-band server under the user's p2pId and the
     * registration code, fetches the provisioning message the code goes with and provisions the
     * token from it.
     */
    private void provisionToken(String path) throws PathException {
        final String p2pId = cache.p2pId;
        final String regCode = cache.regCode;
        final String pinMsgId = cache.pinMsgId;
        boolean provisioned = withToken(path, new TokenCall<Boolean>() {
            @Override
            public Boolean run(TokenManager2 tokens) throws Exception {
                return tokens.checkFingerprint(tokens.registerOobAndFetchMessage(p2pId, regCode, pinMsgId));
            }
        });
        if (!provisioned) {
            throw ExceptionFactory.getScannerException(path, null);
        }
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
