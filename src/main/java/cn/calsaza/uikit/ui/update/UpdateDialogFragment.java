/*
 * Shows a non-cancelable update prompt for an AppVersion, downloads the APK when the user
 * confirms, and hands the file to the system installer. newInstance puts the version into the
 * fragment arguments, onCreate reads it back, and onCreateDialog builds the view, wires the
 * buttons and may replace the labels with server-provided multi-language text. Confirming starts
 * the download; its progress listener posts percentages to a handler on the main looper, which
 * moves a horizontal ProgressDialog. On success the body is written to a per-app file, and the
 * installer opens either at once or after the unknown-sources settings screen returns through
 * onActivityResult.
 */
package cn.calsaza.uikit.ui.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.calsaza.business.model.AppVersion;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.server.client.DownloadClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

public class UpdateDialogFragment extends DialogFragment {
    private final static String TAG = "UpdateDialogFragment";
    /**
     * Bundle key under which newInstance stores the AppVersion and onCreate reads it back.
     */
    private static final String EXTRA_APP_VERSION = "cn.calsaza.uikit.ui.update.extra.UpdateDialogFragment.appVersion";
    private AppVersion mAppVersion;
    private Activity mActivity;

    private TextView mVersionTV;
    private TextView mCancelTV;
    private TextView mConfirmTV;
    private TextView mCheckAndUpdateTextTV;

    /**
     * Created anew on every confirm tap; dismissed on failure, after the file is written, or on an
     * exception, and advanced by UpdateHandler.
     */
    private ProgressDialog mUpdateProgressDialog;
    private final static int MSG_UPDATE_PROGRESS = 101;
    private final static int CODE_INSTALL_APK = 110;
    /**
     * Static and reassigned in onCreateDialog, so progress messages reach whichever instance built
     * its dialog most recently.
     */
    private static UpdateHandler mHandler;
    /**
     * Set once the download has been written; read by openInstallApk, including after the settings
     * screen returns to onActivityResult.
     */
    private String destinationFilePath;
    /**
     * Message of the progress dialog; it starts from R.string.in_download and refreshText may
     * replace it.
     */
    private String inDownloadModel;

    /**
     * Passing the version as a Parcelable argument lets the fragment framework restore it when the
     * fragment is recreated.
     */
    public static UpdateDialogFragment newInstance(AppVersion appVersion) {
        UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_APP_VERSION, appVersion);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // super.show throws IllegalStateException if the host's state is already saved; catching
        // it means the dialog is simply not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ignored){
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inDownloadModel = getString(R.string.in_download);
        mActivity = getActivity();
        Bundle args = getArguments();
        if (args == null) {
            mAppVersion = new AppVersion();
        } else {
            // A missing bundle or a missing parcelable both fall back to an empty AppVersion, so
            // mAppVersion is non-null after onCreate.
            mAppVersion = args.getParcelable(EXTRA_APP_VERSION) == null ? new AppVersion()
                    : args.getParcelable(EXTRA_APP_VERSION);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued progress messages so none are handled after this fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Bound to the main looper so progress updates touch the ProgressDialog on the UI thread,
        // whatever thread the download listener runs on.
        mHandler = new UpdateHandler(Looper.getMainLooper(),this);
        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = dialog.getWindow();
        // The decor view only supplies layout parameters for inflation; attachToRoot is false and
        // setContentView attaches the view later.
        ViewGroup viewGroup = dialogWindow != null ? (ViewGroup)dialogWindow.getDecorView() : null;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_fragment_update, viewGroup,
                false);
        initView(view);
        refreshText();
        // Together with the next three calls, back presses and outside taps cannot close the
        // prompt; only the cancel button or the install path dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        setCancelable(false);
        return dialog;
    }

    private void initView(View rootView) {
        mCheckAndUpdateTextTV = rootView.findViewById(R.id.tv_text_check_and_update);
        TextView updateInfoTV = rootView.findViewById(R.id.tv_latest_update_info);
        updateInfoTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        mVersionTV = rootView.findViewById(R.id.tv_latest_version_info);
        // The version name is formatted into the resource template; refreshText may overwrite this
        // with a server template.
        mVersionTV.setText(String.format(mActivity.getString(R.string.formatter_latest_version_info),mAppVersion == null ? ""
                : String.valueOf(mAppVersion.getVersionName())));
        if (mAppVersion == null || TextUtils.isEmpty(mAppVersion.getUpdateNote())) {
            updateInfoTV.setVisibility(View.GONE);
        } else {
            updateInfoTV.setText(mAppVersion.getUpdateNote());
        }
        mCancelTV = rootView.findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener(v -> dismiss());
        // For a forced update the cancel button is hidden, and since the dialog is non-cancelable,
        // confirming is the only way on.
        if (mAppVersion.isForceUpdate()) {
            mCancelTV.setVisibility(View.GONE);
        } else {
            mCancelTV.setVisibility(View.VISIBLE);
        }
        mConfirmTV = rootView.findViewById(R.id.tv_confirm);
        mConfirmTV.setOnClickListener(v -> {
            downLoadApk();
        });
    }

    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        // If the JSON parses to null or has no site config, the resource texts set in initView
        // stay in place.
        String multiJson = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        Gson gson = new Gson();
        MultiLanguageTextResp multiLanguageTextResp = gson.fromJson(multiJson, MultiLanguageTextResp.class);

        TextSiteConfigResp textSiteConfigResp = multiLanguageTextResp == null ? null
                : multiLanguageTextResp.getSiteConfig();

        if (textSiteConfigResp == null) {
            return;
        }
        mCheckAndUpdateTextTV.setText(textSiteConfigResp.getTextCheckAndUpdate() == null ? ""
                : textSiteConfigResp.getTextCheckAndUpdate());
        // The server's newestVersion string serves as the format template; when it is null the
        // template is "" and the version line becomes empty.
        mVersionTV.setText(String.format(textSiteConfigResp.getNewestVersion() == null ? ""
                        : textSiteConfigResp.getNewestVersion(),
                String.valueOf(mAppVersion.getVersionName())));
        mCancelTV.setText(textSiteConfigResp.getTextCancel() == null ? ""
                : textSiteConfigResp.getTextCancel());
        mConfirmTV.setText(textSiteConfigResp.getTextConfirm() == null ? ""
                : textSiteConfigResp.getTextConfirm());
        // A null server value gives an empty progress message rather than keeping the resource
        // text.
        inDownloadModel = textSiteConfigResp.getTextInDownload() == null ? ""
                : textSiteConfigResp.getTextInDownload();
    }

    private void downLoadApk() {
        // Without an APK URL a confirm tap does nothing and the prompt stays open.
        if (mAppVersion == null || TextUtils.isEmpty(mAppVersion.getApkUrl())) {
            return;
        }
        String url = mAppVersion.getApkUrl();
        mUpdateProgressDialog = new ProgressDialog(mActivity);
        mUpdateProgressDialog.setMessage(inDownloadModel);
        mUpdateProgressDialog.setIndeterminate(false);
        mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mUpdateProgressDialog.setCancelable(false);
        mUpdateProgressDialog.show();

        DownloadClientFactory downloadClientFactory = new DownloadClientFactory((bytesRead, contentLength, done) -> {
            Message message = new Message();
            message.what = MSG_UPDATE_PROGRESS;
            // Multiplying as long before dividing keeps large sizes from overflowing int:
            // bytesRead 5,000,000 and contentLength 20,000,000 give 500,000,000 / 20,000,000 = 25.
            message.obj = (int) (bytesRead * 100L / contentLength);
            mHandler.sendMessage(message);
        });
        downloadClientFactory.downloadNewerApk(url, new HNCallback<ResponseBody, HNError>() {
            @Override
            public void onFail(HNError e) {
                // Only the progress dialog closes; the update prompt stays, so the user can tap
                // confirm again.
                mUpdateProgressDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                BufferedSink sink = null;
                try {
                    // App-specific external storage directory named apk; when it is null the
                    // method returns without writing anything.
                    File mFile = mActivity.getExternalFilesDir("apk");

                    if (mFile == null) {
                        return;
                    }
                    String destinationFilePathPrefix = mFile.getAbsolutePath() + "/";
                    String destinationFileName = mActivity.getPackageName() + ".apk";
                    // The file name is fixed to the package name, so each download overwrites the
                    // previous APK at the same path.
                    destinationFilePath = destinationFilePathPrefix + destinationFileName;
                    File destinationFile = new File(destinationFilePath);
                    sink = Okio.buffer(Okio.sink(destinationFile));
                    // Drains the whole response body into the file before continuing; percentages
                    // arrive through the listener while it is read.
                    sink.writeAll(responseBody.source());
                    mUpdateProgressDialog.dismiss();
                    // The chmod process is started but not awaited, and a failure to start it is
                    // only logged.
                    String[] cmd = {"chmod","777",destinationFilePath};
                    try {
                        ProcessBuilder processBuilder = new ProcessBuilder(cmd);
                        processBuilder.start();
                    } catch (Exception e) {
                        Log.e(TAG, "安装失败, error=" + e.getMessage());
                    }
                    // From API 26 the app needs the per-app install-unknown-apps permission, which
                    // canRequestPackageInstalls reports.
                    if (Build.VERSION.SDK_INT >= 26) {
                        PackageManager packageManager = mActivity.getPackageManager();
                        boolean hasPermission = packageManager.canRequestPackageInstalls();
                        if (hasPermission) {
                            openInstallApk(destinationFilePath);
                        } else {
                            Logger.i(TAG+", 打开未知来源页面");
                            Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    packageURI);
                            // The settings screen's result comes back to onActivityResult under
                            // CODE_INSTALL_APK.
                            startActivityForResult(intent, CODE_INSTALL_APK);
                        }
                    } else {
                        openInstallApk(destinationFilePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mUpdateProgressDialog.dismiss();
                } finally {
                    if (sink != null) {
                        try {
                            sink.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void openInstallApk(@Nullable String destinationFilePath) {
        // Closes the update prompt before the installer is launched.
        dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String authority = mActivity.getPackageName() + ".fileprovider";
            Uri contentUri = FileProvider.getUriForFile(mActivity,authority,
                    new File(this.destinationFilePath));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            // setFlags replaces the read grant set earlier, which is why the next line adds it
            // back.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(new File(destinationFilePath)),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mActivity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG+",onActivityResult resultCode="+resultCode+"  requestCode="+requestCode);
        // Install resumes only when the settings screen returns RESULT_OK for this request;
        // otherwise the prompt stays open.
        if (Activity.RESULT_OK == resultCode && requestCode == CODE_INSTALL_APK) {
            openInstallApk(destinationFilePath);
        }
    }

    /**
     * Gets the fragment as the reference argument of handleMessage rather than holding it in a
     * field of its own.
     */
    private static class UpdateHandler extends HNWeakHandler<UpdateDialogFragment> {
        UpdateHandler(Looper looper,UpdateDialogFragment reference) {
            super(looper,reference);
        }

        @Override
        protected void handleMessage(UpdateDialogFragment reference, Message msg) {
            if (msg.what == MSG_UPDATE_PROGRESS) {
                // msg.obj carries the boxed Integer percentage posted by the download listener.
                int progress = (int) msg.obj;
                reference.mUpdateProgressDialog.setProgress(progress);
            }
        }
    }
}
