/*
 * Dialog where the user types or picks a WiFi SSID and a password and confirms them, passing the
 * pair to a ConfigSelectListener. On view creation it fills both fields from the config_wifi
 * preferences, starts a three-second scan whose results go through SsidHandler into a
 * WifiListAdapter, and shows that list in a popup anchored to the SSID field. Confirm runs submit,
 * which checks the SSID, hands the values on and closes the dialog, then saves or clears the
 * stored pair according to the checkbox. The scanner is released in onDestroyView.
 */
package com.syrotix.baou.module.device.conv.wlan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.syrotix.baou.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WlanConDialogFragment extends DialogFragment {

    private SsidHandler handler;
    private ListPopupWindow popupWindow;
    private ConfigSelectListener listener;
    private WifiScanController scanner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            // Keeps the keyboard from opening by itself when the dialog appears.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // Back presses and outside touches do not close the dialog; the close and cancel buttons
        // and a confirm that passes submit's checks do.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_connect_ap, container, true);
        scanner = new WifiScanner(getContext(), "");
        handler = new SsidHandler(null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText etSsid = view.findViewById(R.id.etSsid);
        EditText etPwd = view.findViewById(R.id.etPwd);
        restoreSavedConfig(etSsid, etPwd);

        WifiListAdapter adapter = new WifiListAdapter(null);
        // popupWindow is set on the first btnList tap, so a pick fills the SSID field and closes
        // the popup once the popup exists.
        adapter.setOnItemClickListener((itemView, position, item) -> {
            if (popupWindow != null) {
                etSsid.setText(item.getSsid());
                popupWindow.dismiss();
            }
        });
        // Linked before startScan so the first result is delivered to this adapter.
        handler.setAdapterRef(new WeakReference<>(adapter));
        startScan();

        view.findViewById(R.id.btnList).setOnClickListener(v -> {
            // Built lazily on the first tap and reused after; each later tap toggles it open or
            // shut.
            if (popupWindow == null) {
                popupWindow = new ListPopupWindow(getContext());
                popupWindow.setAdapter(adapter);
                popupWindow.setAnchorView(etSsid);
                popupWindow.setModal(true);
            }
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }else {
                popupWindow.show();
            }
        });
        ImageButton btnSeePwd = view.findViewById(R.id.btnSeePwd);
        btnSeePwd.setOnClickListener(v -> {
            TransformationMethod method = etPwd.getTransformationMethod();
            // HideReturns means the password is visible, so this branch masks it again and swaps
            // the icon; any other method leads to the else branch, which reveals it.
            if (method instanceof HideReturnsTransformationMethod) {
                etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                btnSeePwd.setImageResource(R.drawable.ic_wlan_see);
            }else {
                etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                btnSeePwd.setImageResource(R.drawable.ic_wlan_nosee);
            }
        });
        view.findViewById(R.id.title_close).setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // Saving or clearing below runs even when submit returns early, and it stores the raw
            // typed password: an empty password reaches the listener as NONE but is saved as
            // empty.
            submit(etSsid.getText().toString(), etPwd.getText().toString());
            CheckBox cbCheck = view.findViewById(R.id.cbCheck);
            if (cbCheck.isChecked()) {
                saveConfig(etSsid.getText().toString(), etPwd.getText().toString());
            }else {
                clearSavedConfig();
            }
        });
    }

    private void restoreSavedConfig(EditText etSsid, EditText etPwd) {
        // Returns without touching the fields when the fragment has no context.
        if (getContext() == null) {
            return;
        }
        SharedPreferences sp = getContext().
                getSharedPreferences("config_wifi", Context.MODE_PRIVATE);
        // Missing keys read back as empty strings, which leaves both fields blank on first use.
        String ssid = sp.getString("ssid", "");
        String pwd = sp.getString("pwd", "");
        etSsid.setText(ssid);
        etPwd.setText(pwd);
    }

    private void clearSavedConfig() {
        if (getContext() == null) {
            return;
        }
        getContext().getSharedPreferences("config_wifi", Context.MODE_PRIVATE)
                .edit().clear().apply();
    }

    private void saveConfig(String ssid, String pwd) {
        if (getContext() == null) {
            return;
        }
        getContext().getSharedPreferences("config_wifi", Context.MODE_PRIVATE)
                .edit()
                .putString("ssid", ssid)
                .putString("pwd", pwd)
                .apply();
    }

    /**
     * Checks run in order: empty SSID, then any Chinese ideograph; each shows a toast and returns
     * with the dialog still open. An empty password is replaced by NONE before the listener gets
     * it, and with a null listener the call is skipped but the dialog still closes.
     */
    private void submit(String ssid, String pwd) {
        if (TextUtils.isEmpty(ssid)) {
            Toast.makeText(
                    getContext(),
                    "WiFi名称为空",
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }
        if (containsChinese(ssid)) {
            Toast.makeText(
                    getContext(),
                    "WiFi名称包含中文，换一个试试",
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            pwd = "NONE";
        }
        if (listener != null) {
            listener.onConfigSelected(ssid, pwd);
        }
        dismissAllowingStateLoss();
    }

    public void setOnConfigWlanSelectListener(ConfigSelectListener listener) {
        this.listener = listener;
    }

    private void startScan() {
        scanner.scan(3000L, new ScanCallback() {
            @Override
            public void onScanResult(List<WifiItem> items) {
                handler.obtainMessage(1, items).sendToTarget();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scanner != null) {
            scanner.release();
        }
    }

    /**
     * Same weak-link pattern as the picker dialogs: posted results are applied on the main thread
     * and dropped once the adapter is gone.
     */
    private static class SsidHandler extends Handler {
        private WeakReference<WifiListAdapter> adapterRef;

        private SsidHandler(WifiListAdapter adapter) {
            super(Looper.getMainLooper());
            adapterRef = new WeakReference<>(adapter);
        }

        void setAdapterRef(WeakReference<WifiListAdapter> adapterRef) {
            this.adapterRef = adapterRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    WifiListAdapter adapter = adapterRef.get();
                    if (adapter != null) {
                        adapter.setItems((List<WifiItem>) msg.obj);
                    }
                    break;
            }
        }
    }

    /**
     * True as soon as one character falls between U+4E00 and U+9FA5; for example "Home家" gives
     * true, while "Home" or an empty string gives false. The pattern is compiled again on each
     * call.
     */
    public static boolean containsChinese(String text) {
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    public interface ConfigSelectListener {
        void onConfigSelected(String ssid, String pwd);
    }
}
