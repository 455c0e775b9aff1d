/*
 * Builds the app's main menu grid from server replies and keeps the menu lists in shared static
 * state. Each jsonToMainTableRow overload resets those lists, stores the context, turns each
 * enabled menu entry into an Object array, persists the names through setMainListItems, and hands
 * the arrays to jsonToLinearLayout. That method inflates three-slot rows and attaches click
 * listeners. A click opens the target activity, and from MainActivity it first reports usage
 * through tongJiData. The static context must be set by a jsonToMainTableRow call before
 * setMainListItems or the layout code runs.
 */
package com.ixdeza.egmobile.js;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.BanJieWenJianActivity;
import com.ixdeza.egmobile.activity.DaiBanWenJianActivity;
import com.ixdeza.egmobile.activity.DanWeiWenHuaActivity;
import com.ixdeza.egmobile.activity.FWGLListActivity;
import com.ixdeza.egmobile.activity.GongGaOTZActivity;
import com.ixdeza.egmobile.activity.HXBmwj.HXBMWJActivity;
import com.ixdeza.egmobile.activity.InitiateProcessActivity;
import com.ixdeza.egmobile.activity.JuNeiWangActivity;
import com.ixdeza.egmobile.activity.KaoQingActivity;
import com.ixdeza.egmobile.activity.MainActivity;
import com.ixdeza.egmobile.activity.NeiBuYouJianActivity;
import com.ixdeza.egmobile.activity.ProcessManagementActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.activity.RiChengGuanLiActivity;
import com.ixdeza.egmobile.activity.SWGLListActivity;
import com.ixdeza.egmobile.activity.TongXunLuNewActivity;
import com.ixdeza.egmobile.activity.WoDeGuanZhuActivity;
import com.ixdeza.egmobile.activity.ZHSJ.MainAnJian_SCJGActivity;
import com.ixdeza.egmobile.activity.ZHSJ.MainAnJianactivity;
import com.ixdeza.egmobile.activity.ZHSJ.ZHSJWebViewActivity;
import com.ixdeza.egmobile.activity.ZaiBanWenJianActivity;
import com.ixdeza.egmobile.activity.kaoQingMOA.GongZuoRiZhiActivity;
import com.ixdeza.egmobile.activity.kaoQingMOA.GongZuoZhouBaoActivity;
import com.ixdeza.egmobile.activity.kaoQingMOA.KaoQingMoaActivity;
import com.ixdeza.egmobile.activity.kaoQingMOA.KaoQingMoaGuanLiActivity;
import com.ixdeza.egmobile.adapter.OABadgeView;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so every caller shares one context and one set of menu lists, and the
 * latest jsonToMainTableRow call decides what all of them see.
 */
public class MoaJs {

    /**
     * Menu entries in grid order, led by a main-page entry: String names from the array overload,
     * Integer string resource ids from the object overload, or either after loadArray restores
     * them from the cache.
     */
    public static List<Object> mainListItems;

    /**
     * Fills the list from the MOACache preferences only on first use, when no jsonToMainTableRow
     * call has created it yet; later calls return the same list without touching the cache.
     * Restored items follow the stored set's iteration order and lack the leading main-page entry,
     * which neither overload puts into mainList.
     */
    public static List<Object> getMainListItems(Context context) {
        if (mainListItems == null) {
            mainListItems = new ArrayList<Object>();
            loadArray(context);
        }
        return mainListItems;
    }

    /**
     * Replaces the list but persists mainList, the string set built alongside it, not the list
     * passed in. Uses the static context, so a jsonToMainTableRow overload must have set it first.
     */
    public static void setMainListItems(List<Object> _mainListItems) {
        mainListItems = _mainListItems;
        saveArray(context);
    }

    /**
     * Set by each jsonToMainTableRow call; used to inflate rows, to persist the cache and, at
     * click time, to decide how a tile opens its activity.
     */
    private static Context context;

    /**
     * String forms of the menu entries that get cached: names from the array overload, decimal
     * resource ids from the object overload. Being a set, duplicate names collapse into one entry.
     */
    private static Set<String> mainList;

    /**
     * Maps a menu name to its parameter map, with "main" mapped to null; only the array overload
     * fills it, and a repeated name keeps the last map.
     */
    public static HashMap<String, HashMap<String, String>> mainListMethods;

    /**
     * Writes mainList as a string set under "mainList" in MOACache and returns whether commit
     * succeeded; commit writes synchronously.
     */
    public static boolean saveArray(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MOACache", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putStringSet("mainList", mainList);
        return ed.commit();
    }

    /**
     * Appends to mainListItems, which must already exist, so getMainListItems creates it first.
     * mainList becomes the stored set; an absent key gives an empty set and adds nothing.
     */
    public static void loadArray(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MOACache", Context.MODE_PRIVATE);
        mainList = sp.getStringSet("mainList", new HashSet<String>());
        // Stored strings that parse as an int are restored as ints, other strings as names. The
        // JSONObject overload stores resource ids in that form, e.g. an id turned into its decimal
        // string.
        for (String s : mainList) {
            try {
                mainListItems.add(Integer.valueOf(s));
            } catch (NumberFormatException e) {
                mainListItems.add(s);
            }
        }
    }

    /**
     * Menu methods aligned with mainListItems from the array overload: index 0 is "main", then one
     * entry per parsed item, so both lists share positions.
     */
    public static List<String> mainListMethodList;

    /**
     * Fills a LoginBean from a login reply group by group. Each try block stops at its first
     * missing or mistyped key, so later keys in that block stay unset while other blocks still
     * run. Only IsTest is required: if it is absent, the outer catch logs the error and the partly
     * filled bean is still returned.
     */
    public static LoginBean jsonToLoginBean(JSONObject json, String userName) {
        LoginBean lb = new LoginBean();

        try {
            lb.setUserName(userName);

            // UserType is optional; a "complex" account also carries UserArray, one object per
            // identity, each turned into its own LoginBean.
            try {
                String userType = json.getString("UserType");
                lb.setUserType(userType);
                if ("complex".equals(userType)) {
                    List<LoginBean> listLoginBeans = new ArrayList<LoginBean>();
                    JSONArray userArray = json.getJSONArray("UserArray");
                    for (int i = 0; i < userArray.length(); i++) {
                        JSONObject userItem = userArray.getJSONObject(i);
                        // A missing key in any item abandons the whole array: the list built so
                        // far is dropped and never set on lb.
                        LoginBean loginBean = new LoginBean();

                        loginBean.setIsAllow(userItem.getString("IsAllow"));
                        loginBean.setMM(userItem.getBoolean("IsMM"));
                        loginBean.setYhId(userItem.getString("yhid"));
                        loginBean.setBmId(userItem.getString("bmid"));
                        loginBean.setXm(userItem.getString("xm"));
                        loginBean.setZwId(userItem.getString("zwid"));
                        loginBean.setGwId(userItem.getString("gwid"));
                        loginBean.setDwId(userItem.getString("dwid"));
                        loginBean.setJsId(userItem.getString("jsid"));
                        loginBean.setCompanyName(userItem.getString("CompanyName"));

                        loginBean.setIsNoLock(userItem.getString("IsNoLock"));
                        listLoginBeans.add(loginBean);
                    }

                    lb.setListLoginBeans(listLoginBeans);
                }
            } catch (Exception e) {

            }


            try {
                // Read in this order and stopped at the first failure, e.g. a missing "bmid"
                // leaves dwid, yhid and xm set but bmid, gwid, jsid and zwid unset.
                lb.setDwId(json.getString("dwid"));
                lb.setYhId(json.getString("yhid"));
                lb.setXm(json.getString("xm"));
                lb.setBmId(json.getString("bmid"));
                lb.setGwId(json.getString("gwid"));
                lb.setJsId(json.getString("jsid"));
                lb.setZwId(json.getString("zwid"));
            } catch (Exception e) {

            }

            // 智慧市监登录(LogInSSO)返回用户自己的服务地址
            try {
                lb.setWebService(json.getString("WebService"));
            } catch (Exception e) {

            }

            try {
                // IsAllow defaults to "1" and VerifyInfo to true when absent or mistyped.
                lb.setIsAllow(json.getString("IsAllow"));
            } catch (Exception e) {
                lb.setIsAllow("1");
            }
            try {
                lb.setVerifyInfo(json.getBoolean("VerifyInfo"));
            } catch (Exception e) {
                lb.setVerifyInfo(true);
            }

            try {
                // IsMM is only read when IsZH parses; if IsZH is absent neither flag is set.
                lb.setZH(json.getBoolean("IsZH"));
                lb.setMM(json.getBoolean("IsMM"));
            } catch (Exception e) {

            }
            // Not guarded: a missing or non-boolean IsTest ends parsing here through the outer
            // catch.
            lb.setTest(json.getBoolean("IsTest"));

            // TryEnd is read only for test accounts; if IsTest is true and TryEnd is absent, the
            // outer catch ends parsing with TryEnd unset.
            if (json.getBoolean("IsTest")) {
                lb.setTryEnd(json.getBoolean("TryEnd"));
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return lb;
    }

    /**
     * Builds the grid from a server menu array whose items carry MenuName, MenuCount, MenuMethod
     * and a MenuParams array. Resets all four static menu collections and seeds each with a
     * main-page entry. Each item then appends one entry to every collection, so positions stay
     * aligned. An item that throws JSONException adds nothing anywhere, because all appends come
     * after the parsing.
     */
    public static List<LinearLayout> jsonToMainTableRow(JSONArray json, Context context) {
        mainListItems = new ArrayList<Object>();
        mainListMethodList = new ArrayList<String>();
        mainListItems.add("主页面");
        mainList = new HashSet<String>();
        mainListMethods = new HashMap<String, HashMap<String, String>>();
        mainListMethods.put("main", null);
        mainListMethodList.add("main");
        // Must be stored before setMainListItems and jsonToLinearLayout, which both use the static
        // context.
        MoaJs.context = context;
        List<Object[]> listObject = new ArrayList<Object[]>();
        List<LinearLayout> listLinearLayout = null;
        // With an empty array the loop never runs, nothing is cached and the method returns null;
        // otherwise the rows built on the last pass cover every parsed item.
        for (int i = 0; i < json.length(); i++) {
            try {
                JSONObject item = json.getJSONObject(i);


                // A count of "0" becomes "" so the tile shows no badge; other counts are trimmed,
                // e.g. " 5" shows "5". A missing MenuCount skips the item.
                String MenuCount = !"0".equals(item.getString("MenuCount").trim()) ? item.getString("MenuCount").trim() : "";
                String MenuMethod = item.getString("MenuMethod");
                String MenuName = item.getString("MenuName");
                int ImgId = 0;
                Class<?> class1 = null;

                HashMap<String, String> map = new HashMap<String, String>();

                // Only the first MenuParams element is used. Its "param" object's entries are
                // copied as strings into the map passed to the target activity, plus the menu name
                // under activityName. An empty MenuParams array skips the item.
                JSONArray MenuParams = item.getJSONArray("MenuParams");
                JSONObject MenuParam = MenuParams.getJSONObject(0).getJSONObject("param");
                Iterator<?> it = MenuParam.keys();

                while (it.hasNext()) {
                    String key = it.next().toString();
                    String value = MenuParam.getString(key);
                    map.put(key, value);
                }
                map.put("activityName", MenuName);

                // Picks the tile icon and target class from MenuMethod. For "blzx" the recorded
                // method becomes the sub-method, e.g. "Blzx_ZB" opens ZaiBanWenJianActivity and is
                // stored in mainListMethodList instead of "blzx". An unknown method or sub-method
                // leaves the class null and the icon id 0.
                if ("blzx".equals(MenuMethod)) {
                    // The "method" key sits beside "param" in the same first MenuParams element.
                    String method = MenuParams.getJSONObject(0).getString("method");
                    MenuMethod = method;
                    if ("Blzx_DB".equals(method)) {
                        ImgId = R.drawable.main_three_nobg01;
                        class1 = DaiBanWenJianActivity.class;
                    } else if ("Blzx_ZB".equals(method)) {
                        ImgId = R.drawable.main_three_nobg02;
                        class1 = ZaiBanWenJianActivity.class;
                    } else if ("Blzx_BJ".equals(method)) {
                        ImgId = R.drawable.main_three_nobg03;
                        class1 = BanJieWenJianActivity.class;
                    }
                } else if ("grgz".equals(MenuMethod)) {
                    ImgId = R.drawable.main_three_nobg04;
                    class1 = WoDeGuanZhuActivity.class;
                } else if ("nbgyj".equals(MenuMethod)) {
                    ImgId = R.drawable.main_three_nobg05;
                    class1 = NeiBuYouJianActivity.class;
                } else if ("swgl".equals(MenuMethod)) {
                    ImgId = R.drawable.main_three_nobg06;
                    class1 = SWGLListActivity.class;
                } else if ("fwgl".equals(MenuMethod)) {
                    ImgId = R.drawable.main_three_nobg10;
                    class1 = FWGLListActivity.class;
                } else if ("gg".equals(MenuMethod)) {
                    ImgId = R.drawable.main_three_nobg08;
                    class1 = GongGaOTZActivity.class;
                } else if ("dwwh".equals(MenuMethod)) {
                    ImgId = R.drawable.main_three_nobg07;
                    class1 = DanWeiWenHuaActivity.class;
                } else if ("txl".equals(MenuMethod)) {
                    ImgId = R.drawable.main_three_nobg09;
                    class1 = TongXunLuNewActivity.class;
                } else if ("lcgl".equals(MenuMethod)) {
                    ImgId = R.drawable.main_process_management;
                    String method = MenuParams.getJSONObject(0).getString("method");
                    if ("returnzdlc".equals(method)) {
                        map.put("mainClass", "process_management");
                        class1 = InitiateProcessActivity.class;
                    } else if ("zdlclb".equals(method)) {
                        class1 = ProcessManagementActivity.class;
                        MenuMethod = method;
                    }
                } else if ("fqlc".equals(MenuMethod)) {
                    ImgId = R.drawable.main_initiate_process;
                    String method = MenuParams.getJSONObject(0).getString("method");
                    if ("returnzdlc".equals(method)) {
                        map.put("mainClass", "initiate_process");
                        class1 = InitiateProcessActivity.class;
                    } else if ("zdlclb".equals(method)) {
                        class1 = ProcessManagementActivity.class;
                        MenuMethod = method;
                    }
                } else if ("grrc".equals(MenuMethod)) {
                    ImgId = R.drawable.main_richenganpai;
                    class1 = RiChengGuanLiActivity.class;
                } else if ("gnw".equals(MenuMethod)) {
                    ImgId = R.drawable.main_juneiwang;
                    class1 = JuNeiWangActivity.class;
                }

                // Entries without a target class get only three elements, so jsonToLinearLayout
                // shows them but attaches no click listener.
                Object[] objArr = class1 != null
                        ? new Object[]{ImgId, MenuName, MenuCount, class1, map}
                        : new Object[]{ImgId, MenuName, MenuCount};
                listObject.add(objArr);

                mainListItems.add(MenuName);

                // mainList collapses duplicate names and mainListMethods keeps the last map for a
                // repeated name, while mainListItems and mainListMethodList keep every entry.
                mainList.add(MenuName + "");
                mainListMethodList.add(MenuMethod);
                mainListMethods.put(MenuName, map);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            setMainListItems(mainListItems);

            listLinearLayout = jsonToLinearLayout(listObject);
        }
        return listLinearLayout;
    }

    /**
     * Builds the grid from a flag object: each boolean key in json switches on one or more fixed
     * tiles, and json2 optionally supplies badge counts. Tiles appear in the order of the blocks
     * below, not the order of the keys. Each flag has its own try block, so a missing or
     * non-boolean flag drops only its own tiles. Unlike the array overload, this one leaves
     * mainListMethods and mainListMethodList as they were.
     */
    public static List<LinearLayout> jsonToMainTableRow(JSONObject json, Context context, JSONObject json2) {
        mainListItems = new ArrayList<Object>();
        // Labels here are Integer string resource ids; the first is the main-page entry.
        mainListItems.add(R.string.main_mc);
        // Only tiles from blzx through txl are added to mainList, so only those reach the cache;
        // later tiles appear in mainListItems only.
        mainList = new HashSet<String>();
        MoaJs.context = context;
        List<Object[]> listObject = new ArrayList<Object[]>();

        try {
            // blzx adds three tiles; only the first gets a badge, taken from json2's "dbsl" count.
            if (json.getBoolean("blzx")) {
                String objcont3 = "";
                // Any failure reading the count, including a null json2, leaves the badge empty,
                // and "0" is blanked too; the same pattern repeats for each counted tile below.
                try {
                    objcont3 = json2.getString("dbsl");
                    if ("0".equals(objcont3)) {
                        objcont3 = "";
                    }
                } catch (Exception ex) {
                }
                Object[] objArr = new Object[]{R.drawable.main_three_nobg01,
                        R.string.main_daiBanWJ, objcont3,
                        DaiBanWenJianActivity.class};

                listObject.add(objArr);

                mainListItems.add(R.string.main_daiBanWJ);
                mainList.add(R.string.main_daiBanWJ + "");
                Object[] objArr2 = new Object[]{R.drawable.main_three_nobg02,
                        R.string.main_zaiBanWJ, "",
                        ZaiBanWenJianActivity.class};
                listObject.add(objArr2);

                mainListItems.add(R.string.main_zaiBanWJ);
                mainList.add(R.string.main_zaiBanWJ + "");

                Object[] objArr3 = new Object[]{R.drawable.main_three_nobg03,
                        R.string.main_yiBanWJ, "", BanJieWenJianActivity.class};
                listObject.add(objArr3);

                mainListItems.add(R.string.main_yiBanWJ);
                mainList.add(R.string.main_yiBanWJ + "");
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        try {
            if (json.getBoolean("grgz")) {
                String objcont3 = "";
                try {
                    objcont3 = json2.getString("grgz");
                    if ("0".equals(objcont3)) {
                        objcont3 = "";
                    }
                } catch (Exception ex) {
                }

                Object[] objArr = new Object[]{R.drawable.main_three_nobg04,
                        R.string.main_mygz, objcont3, WoDeGuanZhuActivity.class};
                listObject.add(objArr);

                mainListItems.add(R.string.main_mygz);
                mainList.add(R.string.main_mygz + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (json.getBoolean("nbgyj")) {
                String objcont3 = "";
                try {
                    // The count key differs from the flag key here ("wjcs"); dwwh below reads "xw"
                    // in the same way.
                    objcont3 = json2.getString("wjcs");
                    if ("0".equals(objcont3)) {
                        objcont3 = "";
                    }
                } catch (Exception ex) {
                }
                Object[] objArr = new Object[]{R.drawable.main_three_nobg05,
                        R.string.main_nbyj, objcont3, NeiBuYouJianActivity.class};
                listObject.add(objArr);

                mainListItems.add(R.string.main_nbyj);
                mainList.add(R.string.main_nbyj + "");
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        try {
            json.getBoolean("gwqs");
        } catch (JSONException e) {

            e.printStackTrace();
        }
        try {
            if (json.getBoolean("swgl")) {
                String objcont3 = "";
                try {
                    objcont3 = json2.getString("swgl");
                    if ("0".equals(objcont3)) {
                        objcont3 = "";
                    }
                } catch (Exception ex) {
                }
                Object[] objArr = new Object[]{R.drawable.main_three_nobg06,
                        R.string.main_swgl, objcont3, SWGLListActivity.class};
                listObject.add(objArr);

                mainListItems.add(R.string.main_swgl);
                mainList.add(R.string.main_swgl + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.getBoolean("fwng");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (json.getBoolean("fwgl")) {
                String objcont3 = "";
                try {
                    objcont3 = json2.getString("fwgl");
                    if ("0".equals(objcont3)) {
                        objcont3 = "";
                    }
                } catch (Exception ex) {
                }
                Object[] objArr = new Object[]{R.drawable.main_three_nobg10,
                        R.string.main_fwgl, objcont3, FWGLListActivity.class};

                listObject.add(objArr);

                mainListItems.add(R.string.main_fwgl);
                mainList.add(R.string.main_fwgl + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (json.getBoolean("gg")) {
                String objcont3 = "";
                try {
                    objcont3 = json2.getString("gg");
                    if ("0".equals(objcont3)) {
                        objcont3 = "";
                    }
                } catch (Exception ex) {
                }
                Object[] objArr = new Object[]{R.drawable.main_three_nobg08,
                        R.string.main_gg, objcont3, GongGaOTZActivity.class};
                listObject.add(objArr);

                mainListItems.add(R.string.main_gg);
                mainList.add(R.string.main_gg + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (json.getBoolean("dwwh")) {
                String objcont3 = "";
                try {
                    objcont3 = json2.getString("xw");
                    if ("0".equals(objcont3)) {
                        objcont3 = "";
                    }
                } catch (Exception ex) {
                }
                Object[] objArr = new Object[]{R.drawable.main_three_nobg07,
                        R.string.main_dwwh, objcont3, DanWeiWenHuaActivity.class};
                listObject.add(objArr);

                mainListItems.add(R.string.main_dwwh);
                mainList.add(R.string.main_dwwh + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (json.getBoolean("txl")) {
                String objcont3 = "";
                try {
                    objcont3 = json2.getString("txl");
                    if ("0".equals(objcont3)) {
                        objcont3 = "";
                    }
                } catch (Exception ex) {
                }
                Object[] objArr = new Object[]{R.drawable.main_three_nobg09,
                        R.string.main_txl, objcont3, TongXunLuNewActivity.class};

                listObject.add(objArr);

                mainListItems.add(R.string.main_txl);
                mainList.add(R.string.main_txl + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (json.getBoolean("lcgl")) {
                String objcont3 = "";
                try {
                    objcont3 = json2.getString("lcgl");
                    if ("0".equals(objcont3)) {
                        objcont3 = "";
                    }
                } catch (Exception ex) {
                }
                // Both lcgl and fqlc open InitiateProcessActivity; only mainClass tells them
                // apart, for that activity and for tongJiData's action code.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("mainClass", "process_management");
                Object[] objArr = new Object[]{
                        R.drawable.main_process_management,
                        R.string.main_lcgl, objcont3,
                        InitiateProcessActivity.class, map};
                listObject.add(objArr);

                mainListItems.add(R.string.main_lcgl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.getBoolean("fqlc")) {
                String objcont3 = "";
                try {
                    objcont3 = json2.getString("fqlc");
                    if ("0".equals(objcont3)) {
                        objcont3 = "";
                    }
                } catch (Exception ex) {
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("mainClass", "initiate_process");
                Object[] objArr = new Object[]{R.drawable.main_initiate_process,
                        R.string.main_fqlc, objcont3,
                        InitiateProcessActivity.class, map};
                listObject.add(objArr);

                mainListItems.add(R.string.main_fqlc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (json.getBoolean("grrc")) {
                String objcont3 = "";
                try {
                    objcont3 = json2.getString("grrc");
                    if ("0".equals(objcont3)) {
                        objcont3 = "";
                    }
                } catch (Exception ex) {
                }
                // tongJiData reports action 13 for this target whatever its map holds.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("mainClass", "process_management");
                Object[] objArr = new Object[]{R.drawable.main_richenganpai,
                        R.string.main_riChengAnPai, objcont3,
                        RiChengGuanLiActivity.class, map};
                listObject.add(objArr);

                mainListItems.add(R.string.main_riChengAnPai);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.getBoolean("gnw")) {
                String objcont3 = "";
                try {
                    objcont3 = json2.getString("gnw");
                    if ("0".equals(objcont3)) {
                        objcont3 = "";
                    }
                } catch (Exception ex) {
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("mainClass", "ju_nei_wang");
                Object[] objArr = new Object[]{R.drawable.main_juneiwang,
                        R.string.main_juNeiWang, objcont3,
                        JuNeiWangActivity.class, map};
                listObject.add(objArr);

                mainListItems.add(R.string.main_juNeiWang);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Tiles from here to moa never read json2, so they never show a badge.
            if (json.getBoolean("gwykq")) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("mainClass", "kaoQing");
                Object[] objArr = new Object[]{R.drawable.main_kaoqing,
                        R.string.main_kaoQing, "", KaoQingActivity.class, map};
                listObject.add(objArr);

                mainListItems.add(R.string.main_kaoQing);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // One flag adds two tiles, each opening its own activity without extras.
            if (json.getBoolean("rckq")) {
                Object[] objArr = new Object[]{R.drawable.main_kaoqing,
                        R.string.main_kaoQingMOA, "", KaoQingMoaActivity.class};
                listObject.add(objArr);

                mainListItems.add(R.string.main_kaoQingMOA);

                Object[] objArr1 = new Object[]{R.drawable.main_kaoqingguanli,
                        R.string.main_kaoQingMOAGL, "",
                        KaoQingMoaGuanLiActivity.class};
                listObject.add(objArr1);

                mainListItems.add(R.string.main_kaoQingMOAGL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (json.getBoolean("gzrz")) {
                Object[] objArr = new Object[]{R.drawable.main_gongzuorizhi,
                        R.string.main_gzrz, "", GongZuoRiZhiActivity.class};
                listObject.add(objArr);

                mainListItems.add(R.string.main_gzrz);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // gzzb and gzyb open the same activity; only kaoQingFlag, "1" here and "2" below,
            // separates them.
            if (json.getBoolean("gzzb")) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("kaoQingFlag", "1");
                Object[] objArr = new Object[]{R.drawable.main_zhoubaojishi,
                        R.string.main_zbjs, "", GongZuoZhouBaoActivity.class,
                        map};
                listObject.add(objArr);

                mainListItems.add(R.string.main_zbjs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.getBoolean("gzyb")) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("kaoQingFlag", "2");
                Object[] objArr = new Object[]{R.drawable.main_yuebaozongjie,
                        R.string.main_ybzj, "", GongZuoZhouBaoActivity.class,
                        map};
                listObject.add(objArr);

                mainListItems.add(R.string.main_ybzj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // This tile targets MainActivity; when it is clicked from MainAnJianactivity or
            // MainAnJian_SCJGActivity, viewOnclickListener may first switch the stored service
            // address.
            if (json.getBoolean("moa")) {
                Object[] objArr = new Object[]{R.drawable.main_moa,
                        R.string.main_moa, "", MainActivity.class};
                listObject.add(objArr);
                mainListItems.add(R.string.main_moa);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.getBoolean("bmwjjs")) {
                String objcont3 = "";
                try {
                    objcont3 = json2.getString("bmwjjs");
                    if ("0".equals(objcont3)) {
                        objcont3 = "";
                    }
                } catch (Exception ex) {
                }

                Object[] objArr = new Object[]{R.drawable.main_hx_wjfs,
                        R.string.main_bmwj, objcont3, HXBMWJActivity.class};
                listObject.add(objArr);

                mainListItems.add(R.string.main_bmwj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Web tiles pass urlStart, the zhsj_webSertviceUrl resource followed by a page path,
            // to ZHSJWebViewActivity. The flag is read twice to add a second, native tile; if it
            // is absent, the first read throws and both tiles are skipped.
            if (json.getBoolean("zhsj_moa")) {
                HashMap<String, String> map = new HashMap<String, String>();
                String urlStart = context.getResources().getString(
                        R.string.zhsj_webSertviceUrl)
                        + "/QYXXCX/QYXXCX/QYXXCX_Search.aspx";
                map.put("urlStart", urlStart);

                Object[] objArr = new Object[]{
                        R.drawable.main_zhsj_qydwcx,
                        R.string.main_qiYeXinXiChaXun, "",
                        ZHSJWebViewActivity.class, map};
                listObject.add(objArr);

                mainListItems.add(R.string.main_qiYeXinXiChaXun);
            }

            if (json.getBoolean("zhsj_moa")) {
                //生产监管
                Object[] objArr2 = new Object[]{R.drawable.main_zhsj_scjg,
                        R.string.main_shengChanJianGuan, "",
                        MainAnJian_SCJGActivity.class};
                listObject.add(objArr2);

                mainListItems.add(R.string.main_shengChanJianGuan);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.getBoolean("zhsj_wjck")) {
                String objcont3 = "";
                try {
                    objcont3 = json2.getString("zhsj_wjck");
                    if ("0".equals(objcont3)) {
                        objcont3 = "";
                    }
                } catch (Exception ex) {
                }
                HashMap<String, String> map = new HashMap<String, String>();
                String urlStart = context.getResources().getString(
                        R.string.zhsj_webSertviceUrl)
                        + "/SPSCJG/WJFB/list.aspx";
                map.put("urlStart", urlStart);

                Object[] objArr = new Object[]{R.drawable.main_zhsj_wjck,
                        R.string.main_wenJianChaKan, objcont3,
                        ZHSJWebViewActivity.class, map};
                listObject.add(objArr);

                mainListItems.add(R.string.main_wenJianChaKan);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.getBoolean("zhsj_qycx")) {
                HashMap<String, String> map = new HashMap<String, String>();
                String urlStart = context.getResources().getString(
                        R.string.zhsj_webSertviceUrl)
                        + "/SPSCJG/QYDACX/list.aspx";
                map.put("urlStart", urlStart);

                Object[] objArr = new Object[]{R.drawable.main_zhsj_qyxxcx,
                        R.string.main_qiYeChaXun, "",
                        ZHSJWebViewActivity.class, map};
                listObject.add(objArr);

                mainListItems.add(R.string.main_qiYeChaXun);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // One flag adds two web tiles with different page paths.
            if (json.getBoolean("zhsj_jcgl")) {
                HashMap<String, String> map = new HashMap<String, String>();
                String urlStart = context.getResources().getString(
                        R.string.zhsj_webSertviceUrl)
                        + "/SPSCJG/JCDJ/JCDJ_Add.aspx";
                map.put("urlStart", urlStart);

                Object[] objArr = new Object[]{R.drawable.main_zhsj_jcdj,
                        R.string.main_jianChaDengji, "",
                        ZHSJWebViewActivity.class, map};
                listObject.add(objArr);

                mainListItems.add(R.string.main_jianChaDengji);

                HashMap<String, String> map2 = new HashMap<String, String>();
                String urlStart2 = context.getResources().getString(
                        R.string.zhsj_webSertviceUrl)
                        + "/SPSCJG/JCGL/list.aspx";
                map2.put("urlStart", urlStart2);

                Object[] objArr2 = new Object[]{R.drawable.main_zhsj_jcgl,
                        R.string.main_jianChaGuanli, "",
                        ZHSJWebViewActivity.class, map2};
                listObject.add(objArr2);

                mainListItems.add(R.string.main_jianChaGuanli);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Persists mainList; unlike the array overload, this returns an empty list rather than
        // null when no flag is set.
        setMainListItems(mainListItems);

        return jsonToLinearLayout(listObject);
    }

    /**
     * Attaches a listener that reads the static context when clicked, not when attached, so a
     * later jsonToMainTableRow call changes how existing tiles behave. The context's type picks
     * the path: MainActivity reports usage and then jumps; the two MainAnJian screens jump without
     * reporting; any other context makes the click do nothing. A null map means the jump carries
     * no extras.
     */
    private static void viewOnclickListener(View v,
                                            final Class<?> secAc,
                                            final HashMap<String, String> map) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context instanceof MainActivity) {
                    MainActivity activity = (MainActivity) context;
                    tongJiData(activity, secAc, map);
                    if (map == null) {
                        activity.activityJump(context, secAc);
                    } else {
                        activity.activityJump(context, secAc, map);

                    }
                } else if (context instanceof MainAnJianactivity ||
                        context instanceof MainAnJian_SCJGActivity) {
                    SlidingFragmentActivity activity = (SlidingFragmentActivity) context;

                    if (context instanceof MainAnJianactivity) {
                        activity = (MainAnJianactivity) context;
                    } else if (context instanceof MainAnJianactivity) {
                        activity = (MainAnJian_SCJGActivity) context;
                    }

                    // The login address comes from "login_url"; when that is missing or empty, the
                    // web_url resource is used and also written under "url".
                    SharedPreferences sp = context.getSharedPreferences("MOASetting", Context.MODE_PRIVATE);
                    String url = sp.getString("login_url", null);

                    if (url == null || url.length() == 0) {
                        url = context.getResources().getString(R.string.web_url);
                        sp.edit().putString("url", url).commit();
                    }

                    String zhsj_logion_webSertviceUrl = context.getResources().getString(
                            R.string.zhsj_logion_webSertviceUrl);

                    // When that address contains the zhsj_logion_webSertviceUrl resource and the
                    // tile opens MainActivity, the current user's WebService address from login
                    // replaces the stored "url" before the jump, and no map is passed.
                    if (url.indexOf(zhsj_logion_webSertviceUrl) > -1 &&
                            secAc.getName().equals(MainActivity.class.getName())) {
                        LoginBean loginBean = LoginBean.getCurrentUserInfo(context);
                        context.getSharedPreferences("MOASetting", Context.MODE_PRIVATE).edit()
                                .putString("url", loginBean.getWebService()).commit();
                        activity.activityJump(context, secAc);
                    } else {
                        if (map == null) {
                            activity.activityJump(context, secAc);
                        } else {
                            activity.activityJump(context, secAc, map);

                        }
                    }

                }
            }
        });
    }

    /**
     * Reports which tile was opened through WebServiceUtil.webServiceRun to the tongJiDataUrl
     * resource. It sends the app's server base as ip, the user's xm as id and a numeric action for
     * the target. Targets not matched below send no request.
     */
    public static void tongJiData(Context context, Class<?> secAc,
                                  HashMap<String, String> map) {
        SharedPreferences sp = context.getSharedPreferences("MOASetting",
                Context.MODE_PRIVATE);
        String url = sp.getString("url", null);
        if (url == null || url.length() == 0) {
            url = context.getResources().getString(R.string.web_url);
            sp.edit().putString("url", url).commit();
        }
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        // The suffix is 27 characters long, so a 40-character address ending in it keeps its first
        // 13 characters.
        if (url.endsWith("/MoaService/MoaService.asmx")) {
            url = url.substring(0, url.length() - 27);
        }
        // Drops the 29-character "com.ixdeza.egmobile.activity." prefix, so only classes
        // directly in that package can match the names below. Classes in subpackages keep a prefix
        // and send nothing.
        String secAcName = secAc.getName().substring(29);
        LoginBean logBaean = LoginBean.getCurrentUserInfo(context);

        String tongJiDataUrl = context.getResources().getString(
                R.string.tongJiDataUrl);
        HashMap<String, String> paramet = new HashMap<String, String>();
        paramet.put("ip", url);
        // xm comes from the stored login; this same map is sent as the request parameters.
        paramet.put("id", logBaean.getXm());

        // Action codes: DaiBanWenJian 1, ZaiBanWenJian 2, BanJieWenJian 3, WoDeGuanZhu 4,
        // NeiBuYouJian 5, SWGLList 6, FWGLList 7, GongGaOTZ 8, DanWeiWenHua 9, TongXunLuNew 10,
        // InitiateProcess 11 or 12, RiChengGuanLi 13. Each branch makes the same call; its handler
        // binds to the calling thread's looper and only prints the datasource reply, returning
        // false.
        if ("DaiBanWenJianActivity".equals(secAcName)) {
            paramet.put("action", "1");

            WebServiceUtil.webServiceRun(tongJiDataUrl, paramet,
                    "Commit", context, new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {

                            String resultData = msg.getData().getString(
                                    "datasource");
                            System.out.println(resultData + "----");
                            return false;
                        }
                    }));

        } else if ("ZaiBanWenJianActivity".equals(secAcName)) {
            paramet.put("action", "2");

            WebServiceUtil.webServiceRun(tongJiDataUrl, paramet,
                    "Commit", context, new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {

                            String resultData = msg.getData().getString(
                                    "datasource");
                            System.out.println(resultData + "----");
                            return false;
                        }
                    }));

        } else if ("BanJieWenJianActivity".equals(secAcName)) {
            paramet.put("action", "3");

            WebServiceUtil.webServiceRun(tongJiDataUrl, paramet,
                    "Commit", context, new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {

                            String resultData = msg.getData().getString(
                                    "datasource");
                            System.out.println(resultData + "----");
                            return false;
                        }
                    }));

        } else if ("WoDeGuanZhuActivity".equals(secAcName)) {
            paramet.put("action", "4");

            WebServiceUtil.webServiceRun(tongJiDataUrl, paramet,
                    "Commit", context, new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {

                            String resultData = msg.getData().getString(
                                    "datasource");
                            System.out.println(resultData + "----");
                            return false;
                        }
                    }));

        } else if ("NeiBuYouJianActivity".equals(secAcName)) {
            paramet.put("action", "5");

            WebServiceUtil.webServiceRun(tongJiDataUrl, paramet,
                    "Commit", context, new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {

                            String resultData = msg.getData().getString(
                                    "datasource");
                            System.out.println(resultData + "----");
                            return false;
                        }
                    }));

        } else if ("SWGLListActivity".equals(secAcName)) {
            paramet.put("action", "6");

            WebServiceUtil.webServiceRun(tongJiDataUrl, paramet,
                    "Commit", context, new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {

                            String resultData = msg.getData().getString(
                                    "datasource");
                            System.out.println(resultData + "----");
                            return false;
                        }
                    }));

        } else if ("FWGLListActivity".equals(secAcName)) {
            paramet.put("action", "7");
            WebServiceUtil.webServiceRun(tongJiDataUrl, paramet,
                    "Commit", context, new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {

                            String resultData = msg.getData().getString(
                                    "datasource");
                            System.out.println(resultData + "----");
                            return false;
                        }
                    }));

        } else if ("GongGaOTZActivity".equals(secAcName)) {
            paramet.put("action", "8");

            WebServiceUtil.webServiceRun(tongJiDataUrl, paramet,
                    "Commit", context, new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {

                            String resultData = msg.getData().getString(
                                    "datasource");
                            System.out.println(resultData + "----");
                            return false;
                        }
                    }));

        } else if ("DanWeiWenHuaActivity".equals(secAcName)) {
            paramet.put("action", "9");

            WebServiceUtil.webServiceRun(tongJiDataUrl, paramet,
                    "Commit", context, new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {

                            String resultData = msg.getData().getString(
                                    "datasource");
                            System.out.println(resultData + "----");
                            return false;
                        }
                    }));

        } else if ("TongXunLuNewActivity".equals(secAcName)) {
            paramet.put("action", "10");

            WebServiceUtil.webServiceRun(tongJiDataUrl, paramet,
                    "Commit", context, new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {

                            String resultData = msg.getData().getString(
                                    "datasource");
                            System.out.println(resultData + "----");
                            return false;
                        }
                    }));

        } else if ("InitiateProcessActivity".equals(secAcName)) {
            // Needs a non-null map, which every shown tile for this class supplies; a mainClass
            // other than the two known values still sends the request, without an action.
            String mainClass = map.get("mainClass");
            if ("initiate_process".equals(mainClass)) {
                paramet.put("action", "12");
            } else if ("process_management".equals(mainClass)) {
                paramet.put("action", "11");
            }

            WebServiceUtil.webServiceRun(tongJiDataUrl, paramet,
                    "Commit", context, new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {

                            String resultData = msg.getData().getString(
                                    "datasource");
                            System.out.println(resultData + "----");
                            return false;
                        }
                    }));

        } else if ("RiChengGuanLiActivity".equals(secAcName)) {
            paramet.put("action", "13");

            WebServiceUtil.webServiceRun(tongJiDataUrl, paramet,
                    "Commit", context, new Handler(new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message msg) {

                            String resultData = msg.getData().getString(
                                    "datasource");
                            System.out.println(resultData + "----");
                            return false;
                        }
                    }));

        }
    }

    /**
     * Lays entries out three to a row, one tablerow_item inflated per row with the static context.
     * Each entry is an Object array: [0] Integer icon resource, [1] label as an Integer string
     * resource or a String, [2] badge text, and optionally [3] the target class and [4] an extras
     * map.
     */
    private static List<LinearLayout> jsonToLinearLayout(List<Object[]> listObject) {
        List<LinearLayout> listLinearLayout = new ArrayList<LinearLayout>();
        // Row count is the size divided by three, rounded up: 7 entries give ceil(2.33) = 3 rows,
        // the last holding one entry and leaving slots 2 and 3 as inflated. An empty list gives no
        // rows.
        double llcont = Math.ceil(listObject.size() / 3.0);
        for (int i = 0; i < llcont; i++) {
            // Inflated with a null parent, so each row stays detached until the caller adds it to
            // a container.
            LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(
                    context).inflate(R.layout.tablerow_item, null);
            for (int ii = 0, p = 3; ii < p; ii++) {

                Object[] obj;
                OABadgeView oa;
                // The entry index is i * 3 + ii; once it passes the end, the row stops early.
                if (ii + i * 3 >= listObject.size()) {
                    break;
                }
                // Slots 0, 1 and 2 use the itemImg, itemtext and main_lay views numbered 1, 2 and
                // 3.
                if (ii == 0) {
                    obj = listObject.get(i * 3 + ii);
                    ImageButton button = (ImageButton) linearlayout
                            .findViewById(R.id.itemImg1);

                    button.setImageResource((Integer) obj[0]);
                    // The badge always gets its text but is shown only when that text is
                    // non-empty, so blanked "0" counts stay hidden.
                    oa = new OABadgeView(context, button);
                    oa.setText((String) obj[2]);
                    if (obj[2].toString().length() > 0) {
                        oa.show();
                    }

                    TextView text = (TextView) linearlayout
                            .findViewById(R.id.itemtext1);
                    // Integer labels resolve as string resources; a label of any other type leaves
                    // the text as inflated.
                    if (obj[1] instanceof Integer) {
                        text.setText((Integer) obj[1]);
                    } else if (obj[1] instanceof String) {

                        text.setText((String) obj[1]);
                    }

                    LinearLayout lay1 = (LinearLayout) linearlayout
                            .findViewById(R.id.main_lay1);

                    // Entries with a target class make both the icon and the surrounding layout
                    // clickable; a fifth element is passed as extras only when it is non-null.
                    if (obj.length > 3) {
                        if (obj.length > 4 && obj[4] != null) {
                            viewOnclickListener(button, (Class<?>) obj[3],
                                    (HashMap<String, String>) obj[4]);
                            viewOnclickListener(lay1, (Class<?>) obj[3],
                                    (HashMap<String, String>) obj[4]);
                        } else {
                            viewOnclickListener(button, (Class<?>) obj[3], null);
                            viewOnclickListener(lay1, (Class<?>) obj[3], null);
                        }
                    }

                } else if (ii == 1) {
                    obj = listObject.get(i * 3 + ii);
                    ImageButton button2 = (ImageButton) linearlayout
                            .findViewById(R.id.itemImg2);
                    button2.setImageResource((Integer) obj[0]);
                    TextView text2 = (TextView) linearlayout
                            .findViewById(R.id.itemtext2);
                    if (obj[1] instanceof Integer) {
                        text2.setText((Integer) obj[1]);
                    } else if (obj[1] instanceof String) {
                        text2.setText((String) obj[1]);
                    }
                    oa = new OABadgeView(context, button2);
                    oa.setText((String) obj[2]);
                    if (obj[2].toString().length() > 0) {
                        oa.show();
                    }

                    LinearLayout lay2 = (LinearLayout) linearlayout
                            .findViewById(R.id.main_lay2);

                    if (obj.length > 3) {
                        if (obj.length > 4 && obj[4] != null) {
                            viewOnclickListener(button2, (Class<?>) obj[3],
                                    (HashMap<String, String>) obj[4]);
                            viewOnclickListener(lay2, (Class<?>) obj[3],
                                    (HashMap<String, String>) obj[4]);
                        } else {
                            viewOnclickListener(button2, (Class<?>) obj[3],
                                    null);
                            viewOnclickListener(lay2,
                                    (Class<?>) obj[3], null);
                        }
                    }

                } else if (ii == 2) {
                    obj = listObject.get(i * 3 + ii);
                    ImageButton button3 = (ImageButton) linearlayout
                            .findViewById(R.id.itemImg3);
                    button3.setImageResource((Integer) obj[0]);
                    TextView text3 = (TextView) linearlayout
                            .findViewById(R.id.itemtext3);
                    if (obj[1] instanceof Integer) {
                        text3.setText((Integer) obj[1]);
                    } else if (obj[1] instanceof String) {
                        text3.setText((String) obj[1]);
                    }

                    oa = new OABadgeView(context, button3);
                    oa.setText((String) obj[2]);
                    if (obj[2].toString().length() > 0) {
                        oa.show();
                    }

                    LinearLayout lay3 = (LinearLayout) linearlayout
                            .findViewById(R.id.main_lay3);

                    if (obj.length > 3) {
                        if (obj.length > 4 && obj[4] != null) {
                            viewOnclickListener(button3, (Class<?>) obj[3],
                                    (HashMap<String, String>) obj[4]);
                            viewOnclickListener(lay3, (Class<?>) obj[3],
                                    (HashMap<String, String>) obj[4]);
                        } else {
                            viewOnclickListener(button3, (Class<?>) obj[3],
                                    null);
                            viewOnclickListener(lay3,
                                    (Class<?>) obj[3], null);
                        }
                    }

                }
            }
            listLinearLayout.add(linearlayout);
        }

        return listLinearLayout;
    }

    /**
     * Appends each object of json to the end of json2 and returns json2 itself, so the second
     * array is changed in place. The objects are shared, not copied; an element that is not an
     * object is logged and skipped.
     */
    public static JSONArray addJsonArry(JSONArray json, JSONArray json2) {
        for (int i = 0; i < json.length(); i++) {
            try {
                JSONObject powerJson = json.getJSONObject(i);
                JSONObject powerJson2 = powerJson;
                // Putting at index length() appends, since that is one past the last element.
                json2.put(json2.length(), powerJson2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json2;
    }
}
