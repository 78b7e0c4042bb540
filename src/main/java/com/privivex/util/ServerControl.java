/*
 * Keeps a table of named control switches for the payment module, seeded from the bundled asset
 * ServerControl.xml, adjusted by mobile operator, overridable by server JSON, and cached in
 * SharedPreferences. getInstance builds the one shared object: init hashes the asset, then either
 * reloads the cached JSON (hash unchanged) or rebuilds from the XML and saves it. Each entry in
 * config has the shape {type, value, finaled, privated}. Server pushes go through
 * setControlFormServer, which honours the finaled, privated and serverValid rules. The typed
 * getters fall back to fixed defaults when an entry is missing.
 */
package com.privivex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.privivex.ipay.SoulPay;
import com.privivex.xml.ConfigPoint;
import com.privivex.xml.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerControl {

    /**
     * Public control keys, read through the typed getters below; each must match a key in the
     * asset XML, because server values are only stored for keys that already exist in config.
     */
    public static final String FAIL_POP_KEY = "nFailPop";
    public static final String DIA_POP_KEY = "nDiaPop";
    public static final String BUTTON_KEY = "nButton";
    public static final String ROLE_GIFT_POP_KEY = "nRoleGiftPop";
    public static final String PLAY_POP_KEY = "nPlayPop";
    public static final String WORD_KEY = "nWord";
    public static final String SUC_POP_KEY = "nSuccessPop";
    public static final String ENERGR_POP_KEY = "nEnergyPop";
    public static final String GAME_POP_KEY = "nGamePop";
    public static final String POWER_KEY = "nPword";
    public static final String START_POP_KEY = "nStartPop";
    public static final String GOLD_POP_KEY = "nGoldPop";
    private static final String BEIJING_KEY = "nBeijing";
    private static final String CHANGE_KEY = "nChange";
    private static final String CONFIRM2_KEY = "n2Confirm";
    private static final String CHANGEDX_KEY = "nChangeDx";
    private static final String CHANGEYD_KEY = "nChangeYd";
    private static final String CHANNELPAY_KEY = "nChannelPay";
    /**
     * A boolean entry that gates server overrides: when its value is false, only entries marked
     * privated=true still accept server values.
     */
    private static final String SERVER_VALID_KEY = "serverValid";
    private static final String FILE_PATH = "ixderia/ServerControl.xml";

    private static ServerControl instance;
    /**
     * Maps each control key to a JSONObject holding "type", "value", "finaled" and "privated"; it
     * stays null if the asset could not be read or parsed.
     */
    private JSONObject config;

    /**
     * Bookkeeping fields in server replies that are never written into config.
     */
    private static final String[] ignoreServerKey = new String[]{"id", "nGid", "nPid",
            "nAddtime"};
    /**
     * Holds "Control_sp" (the whole config as JSON text) and "Control_md5" (hex hash of the asset
     * used to build it).
     */
    private SharedPreferences sp;
    private String currDate = "2016-08-26";

    /**
     * Double-checked creation of the single instance; the first caller's Context supplies the
     * prefs and assets for the process.
     */
    public static ServerControl getInstance(Context context) {
        if (instance == null) {
            synchronized (ServerControl.class) {
                if (instance == null) {
                    ServerControl control = new ServerControl();
                    try {
                        control.init(context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Assigned even when init threw, so a failed load leaves config null and every
                    // getter returns its default rather than retrying.
                    instance = control;
                }
            }
        }
        return instance;
    }

    /**
     * Uses the activity returned by SoulPay.getActivity() as the Context for the first-time build.
     */
    public static ServerControl getInstance() {
        return getInstance(SoulPay.getActivity());
    }

    private void init(Context context) throws JSONException, IOException {
        sp = context.getSharedPreferences("ServerControl", Context.MODE_PRIVATE);
        String control_sp = sp.getString("Control_sp", null);
        String control_file_md5 = sp.getString("Control_md5", null);

        InputStream is = readConfigAssets(context, FILE_PATH);
        if (is != null) {
            // The asset is buffered once so it can be read twice, first for hashing and then for
            // parsing.
            SavedStream save = new SavedStream(is);
            // 不依赖于日期来保存md5
            String fileMD5 = getFileMD5(save.getInputStream(), true);
            // Reuses the cached JSON only if the asset hash matches the saved one and a cached
            // copy exists; any asset change rebuilds from XML, which drops earlier server
            // overrides.
            if (control_file_md5 != null && control_file_md5.equals(fileMD5) && control_sp != null) {
                initConfigWithSp(control_sp);
            } else {
                // initConfigWithAssets calls commit(), which relies on sp, so sp must already be
                // set by this point.
                initConfigWithAssets(save.getInputStream(), true);
                if (fileMD5 != null) {
                    saveFileMD5(sp, "Control_md5", fileMD5);
                }
            }
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("SGSMS", "read ServerControl.xml error!");
        }
    }

    private void saveFileMD5(SharedPreferences sp, String key, String value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Restores config exactly as last committed, including server overrides and the operator
     * adjustments made at build time.
     */
    private void initConfigWithSp(String control_sp) throws JSONException {
        config = new JSONObject(control_sp);
        Log.i("SGSMS", "sharedPrefer ServerControl.config--->" + config.toString());
    }

    /**
     * Turns each parsed ConfigPoint into a {type, value, finaled, privated} entry; an empty or
     * failed parse leaves config untouched and nothing is saved.
     */
    private void initConfigWithAssets(InputStream is, boolean streamClose) throws JSONException, IOException {
        ArrayList<ConfigPoint> list = readMapFormLocation(is);
        if (list != null && list.size() > 0) {
            config = new JSONObject();
            for (ConfigPoint p : list) {
                String key = p.getKey();
                JSONObject json = new JSONObject();
                String type = p.getType();
                Object value = p.getValue();
                boolean finaled = p.isFinaled();
                boolean privated = p.isPrivated();
                json.put("type", type);
                // Finaled entries keep their XML value; the others pass through
                // getValueWithOperator first.
                if (!finaled) {
                    putObjectValue(json, type, "value", getValueWithOperator(key, value, type, privated));
                } else {
                    putObjectValue(json, type, "value", value);
                }
                json.put("finaled", finaled);
                json.put("privated", privated);
                config.put(key, json);
            }
            // Writes the freshly built table to "Control_sp" so the next start can skip parsing
            // while the asset hash stays the same.
            commit();
            Log.i("SGSMS", "assets ServerControl.config--->" + config.toString());
        } else {
            Log.i("SGSMS", "ServerControl.xml read error!");
        }
        if (streamClose) {
            is.close();
        }
    }

    // 根据运营商来修改配置
    public Object getValueWithOperator(String key, Object o, String type, boolean privated) {
        // Only the final branch (any operator other than the three named strings, including an
        // unknown one) changes booleans. There, nButton becomes "3" and a boolean entry with
        // privated=false becomes false. The mobile-operator branch only forces nButton to "3".
        String operator = DeviceUtil.getOperator();
        if ("chinatele".equals(operator) || "chinaunicom".equals(operator)) {
            // 电信、联通保持原值
        } else if ("chinamobile".equals(operator)) {
            // 移动运营商，关闭按钮为 三网全开关
            if (BUTTON_KEY.equals(key))
                o = "3";
        } else { // 其他运营商
            if (BUTTON_KEY.equals(key))
                o = "3";
            if ("boolean".equalsIgnoreCase(type)) {
                if (!privated)
                    o = false;
            }
        }
        return o;
    }


    /**
     * Server booleans arrive as flags: "1" gives true, and anything else, including "true", gives
     * false.
     */
    private boolean strValToBool(String str) {
        return "1".equals(str);
    }

    /**
     * Returns null when the stream is null or XmlUtils.readListXml throws; the caller treats null
     * the same as an empty list.
     */
    private ArrayList readMapFormLocation(InputStream is) {
        ArrayList<ConfigPoint> location = null;
        if (is != null) {
            try {
                location = XmlUtils.readListXml(is);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i("SGSMS", "read ServerControl.xml error!");
        }
        return location;
    }

    /**
     * Returns null when the asset is absent, and init then skips loading entirely.
     */
    private InputStream readConfigAssets(Context context, String fileName) {
        InputStream is = null;

        try {
            is = context.getAssets().open(fileName);
        } catch (IOException e) {
            android.util.Log.e("SGSMS", fileName + " not found!");
        }
        return is;
    }

    /**
     * Applies every field of a server reply in turn. Only nChange is renamed, chosen by type; for
     * example, with YdPayControl a value for nChange is stored under nChangeYd. With
     * DefaultControl it stays nChange. The changes live in memory until commit() is called.
     */
    public ServerControl setControlFormServer(JSONObject json, DataType type) {
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = json.opt(key);
            if (CHANGE_KEY.equals(key)) {
                switch (type) {
                    case BeiJinControl:
                        key = ServerControl.BEIJING_KEY;
                        break;
                    case YdPayControl:
                        key = ServerControl.CHANGEYD_KEY;
                        break;
                    case DxPayControl:
                        key = ServerControl.CHANGEDX_KEY;
                        break;
                    case DefaultControl:
                        break;
                    default:
                        break;
                }
            }
            setControlFormServer(key, value);
        }

        return this;
    }

    /**
     * 服务器返回数据时控制key的生效的规则
     *
     * @param key
     * @param value
     */

    private void setControlFormServer(String key, Object value) {

        // Null values and the ignoreServerKey fields are dropped before any rule is checked.
        if (value != null && !isIgnoreKey(key)) {
            // 当前控制项的控制，
            boolean isFinal = getControlFinal(key, false);
            // Finaled entries never take server values. When serverValid is false, an entry is
            // also rejected unless privated is true; an entry with no privated flag counts as true
            // here.
            if (isFinal) {
                Log.i("SGSMS", key + " was final!");
                return;
            }
            // serverValid 为 false 时，对 privated ：false 的项全失效，其余全都生效；
            if (!getServerVaild() && !getControlPrivated(key, true)) {
                Log.i("SGSMS", key + " privated and serverVild is false!");
                return;
            }
            // For boolean-typed entries, "1" is converted to true before storing, because
            // putObjectValue would parse "1" as false.
            if (isStrToBoolKey(key))
                value = strValToBool(value.toString());
            try {
                Log.i("SGSMS", "put " + key + " with vaule " + value);
                putConfig(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only updates keys already present in config, so unknown server keys are silently ignored;
     * the value is coerced to the entry's declared type.
     */
    private void putConfig(String key, Object obj) throws JSONException {
        if (config != null) {
            JSONObject json = config.optJSONObject(key);
            if (json != null) {
                putObjectValue(json, (String) getControlValueType(key), key, obj);
                config.put(key, json);
            }

        }
    }

    /**
     * Always writes the coerced value under "value" in the given entry JSON. A type other than the
     * five listed stores obj unchanged.
     */
    private void putObjectValue(JSONObject json, String valueType, String key, Object obj) throws JSONException {
        if (json != null) {
            if ("string".equalsIgnoreCase(valueType)) {
                String value = obj.toString();
                json.put("value", value);
            } else if ("boolean".equalsIgnoreCase(valueType)) {
                boolean value = Boolean.parseBoolean(obj.toString());
                json.put("value", value);
            } else if ("int".equalsIgnoreCase(valueType)) {
                // NumberFormatException is unchecked and escapes to the caller; a value of "abc"
                // for an int entry is one example.
                int value = Integer.parseInt(obj.toString());
                json.put("value", value);
            } else if ("float".equalsIgnoreCase(valueType)) {
                float value = Float.parseFloat(obj.toString());
                json.put("value", value);
            } else if ("double".equalsIgnoreCase(valueType)) {
                double value = Double.parseDouble(obj.toString());
                json.put("value", value);
            } else {
                json.put("value", obj);
            }
        }
    }

    /**
     * Persists the current in-memory config; returns false when config is null or the write fails.
     */
    public synchronized boolean commit() {
        boolean b = false;
        if (config != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("Control_sp", config.toString());
            b = edit.commit();
        }
        return b;
    }

    /**
     * Returns null when config is missing, the key is absent, or the field is not set.
     */
    private Object getControlWithKey(String key, String jsonKey) {
        if (config != null && config.optJSONObject(key) != null)
            return config.optJSONObject(key).opt(jsonKey);
        return null;
    }

    public Object getControlValue(String key) {
        return getControlWithKey(key, "value");
    }

    public Object getControlValueType(String key) {
        return getControlWithKey(key, "type");
    }

    /**
     * Parses the stored flag's text, so both true and "true" count as final; def applies only when
     * the flag is absent.
     */
    private boolean getControlFinal(String key, boolean def) {
        return getControlWithKey(key, "finaled") != null ? Boolean.parseBoolean(getControlWithKey(key, "finaled").toString()) : def;
    }

    private boolean getControlPrivated(String key, boolean def) {
        return getControlWithKey(key, "privated") != null ? Boolean.parseBoolean(getControlWithKey(key, "privated").toString()) : def;
    }

    /**
     * Defaults to true, so overrides stay open unless the entry exists and holds false.
     */
    private boolean getServerVaild() {
        return getControlValue(SERVER_VALID_KEY) != null ? getControlValueBoolean(SERVER_VALID_KEY, true) : true;
    }

    private boolean isStrToBoolKey(String key) {
        String type = (String) getControlValueType(key);
        return "boolean".equalsIgnoreCase(type);
    }

    public boolean isIgnoreKey(String key) {
        boolean suc = false;
        for (String s : ignoreServerKey) {
            if (s.equals(key)) {
                suc = true;
                break;
            }
        }
        return suc;
    }

    /**
     * Returns the stored value as text, or def when the entry or its value is missing.
     */
    private String getControlValueString(String key, String def) {
        Object obj = getControlValue(key);
        if (key.equals(CONFIRM2_KEY))
            Log.i("SGSMS", "n2Confirm:" + obj);
        if (obj == null) {
            Log.i("SGSMS", "get server config with key:" + key + " is null!");
        } else {
            def = String.valueOf(obj);
        }
        return def;
    }

    private boolean getControlValueBoolean(String key, boolean def) {
        Object obj = getControlValue(key);
        if (obj == null) {
            Log.i("SGSMS", "get server config with key:" + key + " is null!");
        } else {
            // Goes through the string form, so a stored Boolean true or the string "true" yields
            // true, while a stored "1" yields false.
            def = Boolean.parseBoolean(getControlValueString(key, Boolean.toString(def)));
        }
        return def;
    }

    /**
     * Reads the entry that server replies tagged YdPayControl write into; the default is "mm".
     */
    public String getnChange_yd() {
        return getControlValueString(CHANGEYD_KEY, "mm");
    }

    public String getnChange_dx() {
        return getControlValueString(CHANGEDX_KEY, "ayx");
    }

    public boolean isN2Confirm() {
        return getControlValueBoolean(CONFIRM2_KEY, true);
    }

    public boolean isnChannelPay() {
        return getControlValueBoolean(CHANNELPAY_KEY, false);
    }

    /**
     * Reports whether nChannelPay is locked against server changes; def applies when it has no
     * finaled flag.
     */
    public boolean channelPayFinal(boolean def) {
        return getControlFinal(CHANNELPAY_KEY, def);
    }

    public String getnButton() {
        return getControlValueString(BUTTON_KEY, "1");
    }

    public boolean isnWord() {
        return getControlValueBoolean(WORD_KEY, true);
    }

    public boolean isnPlayPop() {
        return getControlValueBoolean(PLAY_POP_KEY, true);
    }

    public boolean isnStartPop() {
        return getControlValueBoolean(START_POP_KEY, true);
    }

    public boolean isnSuccessPop() {
        return getControlValueBoolean(SUC_POP_KEY, true);
    }

    public boolean isnFailPop() {
        return getControlValueBoolean(FAIL_POP_KEY, true);
    }

    public boolean isnGoldPop() {
        return getControlValueBoolean(GOLD_POP_KEY, true);
    }

    public boolean isnGamePop() {
        return getControlValueBoolean(GAME_POP_KEY, true);
    }

    public boolean isnEnergyPop() {
        return getControlValueBoolean(ENERGR_POP_KEY, true);
    }

    public boolean isnPoword() {
        return getControlValueBoolean(POWER_KEY, true);
    }

    public boolean isnDiaPop() {
        return getControlValueBoolean(DIA_POP_KEY, true);
    }

    public boolean isnRoleGiftPop() {
        return getControlValueBoolean(ROLE_GIFT_POP_KEY, true);
    }

    /**
     * JSON form of getControlMap, with non-private entries only.
     */
    public JSONObject getControlJson() throws JSONException {
        return new JSONObject(getControlMap());
    }

    /**
     * Collects bare values in config iteration order; an entry with privated=true is left out, and
     * one with no privated flag is included.
     */
    public Map getControlMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (config != null && config.length() > 0) {
            Iterator<String> iterator = config.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                boolean privated = getControlPrivated(key, false);
                if (!privated)
                    map.put(key, getControlValue(key));

            }
        }
        return map;
    }

    /**
     * Streams the input through MD5 in 1024-byte chunks. It returns null when hashing fails, in
     * which case init does not update "Control_md5".
     */
    public static String getFileMD5(InputStream in, boolean streamClose)
            throws IOException {
        int len = 0; // 记录读取的字节数
        byte[] buffer = new byte[1024]; // 缓存空间
        MessageDigest digest = null;
        try {
            // 创建具有指定算法名称的信息摘要
            digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                // 用指定的字节更新摘要,参数-buffer是输入缓冲区
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (streamClose) {
            in.close();
        }
        // The digest is read as a positive number and written in hex without padding, so a digest
        // whose first byte is 0x0f gives a string starting "f" that is shorter than 32 characters;
        // equal inputs still give equal strings.
        return new BigInteger(1, digest.digest()).toString(16);
    }

    /**
     * Bundle with key "control" holding the non-private config as JSON text; the bundle is left
     * empty if JSON building fails.
     */
    public Bundle getControlInfo() {
        Bundle bd = new Bundle();
        try {
            bd.putString("control", getControlJson().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bd;
    }

    public String getCurrDate() {
        return currDate;
    }

    public void setCurrDate(String date) {
        currDate = date;
    }

    /**
     * Selects which key an incoming nChange is stored under in setControlFormServer.
     */
    enum DataType {
        DefaultControl,
        BeiJinControl,
        YdPayControl,
        DxPayControl
    }


    /**
     * Reads the whole source stream into memory at construction, so it can be replayed any number
     * of times; it does not close the source.
     */
    public class SavedStream {
        private InputStream input;
        private byte[] data = new byte[0];

        public SavedStream(InputStream input) throws IOException {
            this.input = input;
            save();
        }

        private void save() throws IOException {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int len;
            byte[] buffer = new byte[1024];
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            data = output.toByteArray();
        }

        /**
         * Each call returns a fresh stream positioned at the start of the same bytes.
         */
        public InputStream getInputStream() {
            return new ByteArrayInputStream(data);
        }
    }

    /**
     * Debug dump: prints the raw config, then each getter's resolved value (defaults included),
     * then the non-private JSON. Returns the getter lines as "key:value" text.
     */
    public String printControlList() {
        System.out.println("control config------------>" + config.toString());
        StringBuffer sb = new StringBuffer();
        sb.append(ServerControl.CHANGEYD_KEY).append(":").append(getnChange_yd()).append("\n");
        sb.append(ServerControl.CHANGEDX_KEY).append(":").append(getnChange_dx()).append("\n");
        sb.append(ServerControl.CONFIRM2_KEY).append(":").append(isN2Confirm()).append("\n");

        sb.append(ServerControl.BUTTON_KEY).append(":").append(getnButton()).append("\n");
        sb.append(ServerControl.WORD_KEY).append(":").append(isnWord()).append("\n");
        sb.append(ServerControl.PLAY_POP_KEY).append(":").append(isnPlayPop()).append("\n");

        sb.append(ServerControl.START_POP_KEY).append(":").append(isnStartPop()).append("\n");
        sb.append(ServerControl.SUC_POP_KEY).append(":").append(isnSuccessPop()).append("\n");
        sb.append(ServerControl.FAIL_POP_KEY).append(":").append(isnFailPop()).append("\n");

        sb.append(ServerControl.GOLD_POP_KEY).append(":").append(isnGoldPop()).append("\n");
        sb.append(ServerControl.GAME_POP_KEY).append(":").append(isnGamePop()).append("\n");
        sb.append(ServerControl.ENERGR_POP_KEY).append(":").append(isnEnergyPop()).append("\n");

        sb.append(ServerControl.POWER_KEY).append(":").append(isnPoword()).append("\n");
        sb.append(ServerControl.DIA_POP_KEY).append(":").append(isnDiaPop()).append("\n");
        sb.append(ServerControl.ROLE_GIFT_POP_KEY).append(":").append(isnRoleGiftPop()).append("\n");

        sb.append(ServerControl.CHANNELPAY_KEY).append(":").append(isnChannelPay()).append("\n");
        System.out.println("control------------>" + sb.toString());
        try {
            System.out.println("控制json----------->" + getControlJson().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
