/*
 * Moves the area fields of a population record between an Intent and a string map, and derives
 * values from that map. extractRelExtras copies whichever of the fifteen known keys are present.
 * pickCode and pickText choose the finest filled level, joinTexts and joinDisplayTexts build one
 * address string from the texts, and putRelExtras writes all fifteen keys back. All methods are
 * static and keep no state, so the map returned by extraction is the only thing passed between
 * them.
 */
package cn.welravia.wisdom.lorritor.module.population.activity;

import android.content.Intent;
import android.text.TextUtils;

import app.config.AppConstants;
import cn.welravia.wisdom.base.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 区域相关 Intent extras 的读取、取值与文案拼接、写回的静态工具类。
 */
public class RelExtrasHelper {

    /** 从 Intent extras 抽取区域字段（sf/cs/qx/jz/sq/wg/dywg 各 code+text）及 xxText，缺失的 extra 不放入。 */
    public static Map<String, String> extractRelExtras(Intent intent) {
        // A fresh HashMap is built on each call, so callers may change it without touching the
        // Intent. Presence is tested with hasExtra, so a key that was put with a null value still
        // lands in the map, mapped to null.
        Map<String, String> e = new HashMap<String, String>();
        if (intent.hasExtra("sfCode")) e.put("sfCode", intent.getStringExtra("sfCode"));
        if (intent.hasExtra("sfText")) e.put("sfText", intent.getStringExtra("sfText"));
        if (intent.hasExtra("csCode")) e.put("csCode", intent.getStringExtra("csCode"));
        if (intent.hasExtra("csText")) e.put("csText", intent.getStringExtra("csText"));
        if (intent.hasExtra("qxCode")) e.put("qxCode", intent.getStringExtra("qxCode"));
        if (intent.hasExtra("qxText")) e.put("qxText", intent.getStringExtra("qxText"));
        if (intent.hasExtra("jzCode")) e.put("jzCode", intent.getStringExtra("jzCode"));
        if (intent.hasExtra("jzText")) e.put("jzText", intent.getStringExtra("jzText"));
        if (intent.hasExtra("sqCode")) e.put("sqCode", intent.getStringExtra("sqCode"));
        if (intent.hasExtra("sqText")) e.put("sqText", intent.getStringExtra("sqText"));
        if (intent.hasExtra("wgCode")) e.put("wgCode", intent.getStringExtra("wgCode"));
        if (intent.hasExtra("wgText")) e.put("wgText", intent.getStringExtra("wgText"));
        if (intent.hasExtra("dywgCode")) e.put("dywgCode", intent.getStringExtra("dywgCode"));
        if (intent.hasExtra("dywgText")) e.put("dywgText", intent.getStringExtra("dywgText"));
        // xxText has no matching code key; it is carried only as text and is appended last by both
        // join methods.
        if (intent.hasExtra("xxText")) e.put("xxText", intent.getStringExtra("xxText"));
        return e;
    }

    /** 选优先级最精细的非空区域 code（dywg > wg > sq > jz > qx > cs > sf），都为空时返回空串。 */
    public static String pickCode(Map<String, String> r) {
        // TextUtils.isEmpty treats null and "" alike, so a key mapped to either falls through to
        // the next coarser level. Example: {sqCode="", jzCode="J1", sfCode="S1"} skips dywg, wg
        // and sq and returns "J1".
        if (r.containsKey("dywgCode") && !TextUtils.isEmpty(r.get("dywgCode"))) return r.get("dywgCode");
        if (r.containsKey("wgCode") && !TextUtils.isEmpty(r.get("wgCode"))) return r.get("wgCode");
        if (r.containsKey("sqCode") && !TextUtils.isEmpty(r.get("sqCode"))) return r.get("sqCode");
        if (r.containsKey("jzCode") && !TextUtils.isEmpty(r.get("jzCode"))) return r.get("jzCode");
        if (r.containsKey("qxCode") && !TextUtils.isEmpty(r.get("qxCode"))) return r.get("qxCode");
        if (r.containsKey("csCode") && !TextUtils.isEmpty(r.get("csCode"))) return r.get("csCode");
        if (r.containsKey("sfCode") && !TextUtils.isEmpty(r.get("sfCode"))) return r.get("sfCode");
        return "";
    }

    /** 取级别最细的非空区域名（与 pickCode 同优先级），都为空时返回空串。 */
    public static String pickText(Map<String, String> r) {
        // The text is chosen separately from pickCode, so if a level has a code but an empty text,
        // the chosen code and text can come from different levels.
        if (r.containsKey("dywgText") && !TextUtils.isEmpty(r.get("dywgText"))) return r.get("dywgText");
        if (r.containsKey("wgText") && !TextUtils.isEmpty(r.get("wgText"))) return r.get("wgText");
        if (r.containsKey("sqText") && !TextUtils.isEmpty(r.get("sqText"))) return r.get("sqText");
        if (r.containsKey("jzText") && !TextUtils.isEmpty(r.get("jzText"))) return r.get("jzText");
        if (r.containsKey("qxText") && !TextUtils.isEmpty(r.get("qxText"))) return r.get("qxText");
        if (r.containsKey("csText") && !TextUtils.isEmpty(r.get("csText"))) return r.get("csText");
        if (r.containsKey("sfText") && !TextUtils.isEmpty(r.get("sfText"))) return r.get("sfText");
        return "";
    }

    /**
     * 拼接：sfText + csText + qxText + jzText + sqText + wgText + dywgText + xxText。
     * JINJIANG 地区不拼 csText；结果为 "null" 时返回空串。
     */
    public static String joinTexts(Map<String, String> r) {
        StringBuffer q = new StringBuffer();
        // Each absent key is read as an empty string, so missing levels add no text.
        q.append(StringUtil.nullToEmpty(r.get("sfText")));
        // The region is a global setting read on every call, so the same map can give different
        // strings under different configurations. Example: sfText="A", csText="B", qxText="C"
        // gives "ABC", or "AC" under JINJIANG.
        if (AppConstants.regionJiangxi != AppConstants.Region.JINJIANG) {
            q.append(StringUtil.nullToEmpty(r.get("csText")));
        }
        q.append(StringUtil.nullToEmpty(r.get("qxText")));
        q.append(StringUtil.nullToEmpty(r.get("jzText")));
        q.append(StringUtil.nullToEmpty(r.get("sqText")));
        q.append(StringUtil.nullToEmpty(r.get("wgText")));
        q.append(StringUtil.nullToEmpty(r.get("dywgText")));
        q.append(StringUtil.nullToEmpty(r.get("xxText")));
        // Only a result exactly equal to the four letters null is cleared; a longer result that
        // merely contains them is returned as built.
        return q.toString().equals("null") ? "" : q.toString();
    }

    /**
     * hasQuxy 为 true 时拼接 sfText + csText + qxText + jzText + sqText + xxText，
     * 其中 JINJIANG 地区或 csText 含"晋江"时不拼 csText；否则仅取 xxText。
     * 结果为 "null" 时返回空串。
     */
    public static String joinDisplayTexts(Map<String, String> r, boolean hasQuxy) {
        // The wg and dywg texts are not appended here, unlike joinTexts, so this string stops at
        // the sq level before xxText.
        if (hasQuxy) {
            StringBuffer q = new StringBuffer();
            q.append(StringUtil.nullToEmpty(r.get("sfText")));
            // A missing csText is read as an empty string; in JINJIANG it is left out.
            String csText = StringUtil.nullToEmpty(r.get("csText"));
            // Example outside JINJIANG: sfText="X", csText="Y晋江", qxText="Z" gives "XZ", while
            // csText="Y" would give "XYZ".
            if (AppConstants.regionJiangxi != AppConstants.Region.JINJIANG
                    && !csText.contains("晋江")) {
                q.append(csText);
            }
            q.append(StringUtil.nullToEmpty(r.get("qxText")));
            q.append(StringUtil.nullToEmpty(r.get("jzText")));
            q.append(StringUtil.nullToEmpty(r.get("sqText")));
            q.append(StringUtil.nullToEmpty(r.get("xxText")));
            return q.toString().equals("null") ? "" : q.toString();
        } else {
            // Without hasQuxy the province-to-community texts are ignored entirely and only xxText
            // is returned.
            return StringUtil.nullToEmpty(r.get("xxText"));
        }
    }

    /** 将 15 个字段写回 Intent，缺失的值以 null 写入。 */
    public static void putRelExtras(Intent intent, Map<String, String> r) {
        // All fifteen keys are written and any earlier values are overwritten, so afterwards
        // hasExtra is true for each of them. A later extractRelExtras on this Intent returns all
        // fifteen keys, with null for those absent from r, which pickCode and pickText skip and
        // the joins read as empty.
        intent.putExtra("sfCode", r.get("sfCode"));
        intent.putExtra("sfText", r.get("sfText"));
        intent.putExtra("csCode", r.get("csCode"));
        intent.putExtra("csText", r.get("csText"));
        intent.putExtra("qxCode", r.get("qxCode"));
        intent.putExtra("qxText", r.get("qxText"));
        intent.putExtra("jzCode", r.get("jzCode"));
        intent.putExtra("jzText", r.get("jzText"));
        intent.putExtra("sqCode", r.get("sqCode"));
        intent.putExtra("sqText", r.get("sqText"));
        intent.putExtra("wgCode", r.get("wgCode"));
        intent.putExtra("wgText", r.get("wgText"));
        intent.putExtra("dywgCode", r.get("dywgCode"));
        intent.putExtra("dywgText", r.get("dywgText"));
        intent.putExtra("xxText", r.get("xxText"));
    }

}
