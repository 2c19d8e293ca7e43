/*
 * Dialog for entering the Wi-Fi SSID and password used to configure a device. Saved input is
 * restored if the remember box was checked last time. Confirming validates the SSID, stores the
 * remember flag, SSID and password in the "portable_config" preferences, starts ConfigHelper with
 * the listener set through setOnDeviceConfigListener, and then closes the dialog. A list button
 * opens a popup of SSIDs from the last system scan to fill the field, and an eye button toggles
 * whether the password is shown.
 */
package com.jalveto.baou.module.portable.wlan;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalveto.baou.module.portable.R;
import com.jalveto.baou.module.portable.config.ConfigHelper;
import com.jalveto.baou.module.portable.config.ConfigService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WlanSetDialog extends DialogFragment {
    /**
     * Passed unchanged to ConfigHelper on confirm; it is still null unless
     * setOnDeviceConfigListener was called before the user confirms.
     */
    private ConfigService.DeviceConfigListener deviceConfigListener;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setWindowAnimations(R.style.NormalDialogAnim);
            WindowManager.LayoutParams lp = window.getAttributes();
            // 80% of the screen width; the height keeps the window's default.
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setAttributes(lp);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_wlan_set, container, false);
        EditText etSsid = view.findViewById(R.id.etSsid);
        EditText etPwd = view.findViewById(R.id.etPwd);
        // Runs before any listener is attached, so the restored text is already there when the
        // dialog appears.
        restoreSavedInput(etSsid, etPwd);
        CheckBox cbCheck = view.findViewById(R.id.cbCheck);
        view.findViewById(R.id.title_close).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            String ssid = etSsid.getText().toString();
            // Checks run in order: an empty SSID first, then any character in the pattern's range.
            // Only an SSID that passes both reaches the save step.
            if (TextUtils.isEmpty(ssid)) {
                Toast.makeText(v.getContext(), R.string.info_wifi_account_null, Toast.LENGTH_SHORT).show();
            } else if (chinesePattern.matcher(ssid).find()) {
                Toast.makeText(getContext(), R.string.info_wifi_account_chinese, Toast.LENGTH_SHORT).show();
            } else {
                String pwd = etPwd.getText().toString();
                pwd = TextUtils.isEmpty(pwd) ? "" : pwd;
                // SSID and password are written even when remember is unchecked; the flag only
                // decides whether restoreSavedInput reads them back next time.
                SharedPreferences preferences = v.getContext().getSharedPreferences("portable_config", Context.MODE_PRIVATE);
                preferences.edit()
                        .putBoolean("config.remember", cbCheck.isChecked())
                        .putString("config.ssid", ssid)
                        .putString("config.pwd", pwd)
                        .apply();
                // apply updates the in-memory preferences at once and writes to disk later, so
                // reads made from here on already see the new values.
                applyDeviceConfig(v.getContext());
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText etSsid = view.findViewById(R.id.etSsid);
        EditText etPwd = view.findViewById(R.id.etPwd);
        // The popup is built once and reused, but each click gives it a new adapter that reflects
        // the latest cached scan results; clicking while it is showing closes it instead.
        view.findViewById(R.id.btnList).setOnClickListener(v -> {
            if (popupWindow == null) {
                popupWindow = new ListPopupWindow(v.getContext());
                popupWindow.setAnchorView(etSsid);
                popupWindow.setModal(true);
            }
            popupWindow.setAdapter(new SsidAdapter(v.getContext(), ssid -> {
                        etSsid.setText(ssid);
                        popupWindow.dismiss();
                    })
            );
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.show();
            }
        });
        ImageButton btnSeePwd = view.findViewById(R.id.btnSeePwd);
        btnSeePwd.setOnClickListener(v -> {
            // HideReturnsTransformationMethod means the password is currently visible, so this
            // branch masks it again and swaps the icon.
            if (etPwd.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                btnSeePwd.setImageResource(R.drawable.ic_wlan_see);
            } else {
                etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                btnSeePwd.setImageResource(R.drawable.ic_wlan_nosee);
            }
        });
    }

    private void applyDeviceConfig(Context context) {
        ConfigHelper.getInstance().start(context, deviceConfigListener);
    }

    public void setOnDeviceConfigListener(ConfigService.DeviceConfigListener deviceConfigListener) {
        this.deviceConfigListener = deviceConfigListener;
    }

    /**
     * Stays null until the list button is first pressed.
     */
    private ListPopupWindow popupWindow;

    private void restoreSavedInput(EditText etSsid, EditText etPwd) {
        SharedPreferences sharedPreferences = etSsid.getContext().getSharedPreferences("portable_config", Context.MODE_PRIVATE);
        // When remember is false, both fields keep the text from the layout.
        boolean remember = sharedPreferences.getBoolean("config.remember", false);
        if (remember) {
            String ssid = sharedPreferences.getString("config.ssid", "");
            String pwd = sharedPreferences.getString("config.pwd", "");
            etSsid.setText(ssid);
            etPwd.setText(pwd);
        }
    }

    private static Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]"); //匹配中文字符

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class SsidAdapter extends BaseAdapter {
        /**
         * Holds every scan result with no SSID filtering, unlike the search dialog's list.
         */
        private List<ScanResult> results = new ArrayList<>();

        private SsidSelectListener listener;

        SsidAdapter(Context context, SsidSelectListener listener) {
            this.listener = listener;
            // getScanResults returns the results of the last completed scan; no new scan is
            // requested here.
            Context appContext = context.getApplicationContext();
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                results.addAll(wifiManager.getScanResults());
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its SimpleHolder in the view tag, so findViewById runs only
            // when a row is first inflated.
            SimpleHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.item_scan_wifi_simple, parent, false);
                holder = new SimpleHolder();
                holder.ssidView = convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (SimpleHolder) convertView.getTag();
            }
            final ScanResult item = getResult(position);
            holder.ssidView.setText(item.SSID);
            // The click listener is replaced on every bind, so a recycled row reports the SSID of
            // its current position.
            convertView.setOnClickListener(v -> listener.onSelected(item.SSID));
            return convertView;
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public ScanResult getItem(int position) {
            return getResult(position);
        }

        public ScanResult getResult(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids do not stay stable when the list changes.
            return position;
        }
    }

    private static class SimpleHolder {
        TextView ssidView;
    }

    private interface SsidSelectListener {
        void onSelected(String ssid);
    }
}
