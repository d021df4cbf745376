package app.server.choose;

import com.ixdevo.vpn.base.SuperVpn;
import com.ixdevo.vpn.location.item.ContinentMode.CountryMode;
import com.ixdevo.vpn.location.item.ContinentMode.CountryMode.CityMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import app.server.config.ServerConfig;
import kotlin.jvm.internal.Intrinsics;

/**
 * Turns server JSON into CountryMode lists and filters out cities and countries by tag. In every
 * method here, z relates to "limit" and z2 to "free".
 */
public abstract class CountryParser {
    /**
     * Decides whether one city tag is hidden. With both flags false, nothing is hidden. Otherwise
     * an empty tag is always hidden, "free" is hidden only with z2, and "limit" only with z. For
     * example, (true, false, "free") returns false.
     */
    public static final boolean shouldHideTag(boolean z, boolean z2, String str) {
        boolean z3 = z || z2;
        boolean z4 = true;
        if (!z3) {
            return false;
        }
        int i = 1;
        if (str.length() == 0) {
            return true;
        }
        if (!z2 || !Intrinsics.areEqual(str, "free")) {
            i = (!z || !Intrinsics.areEqual(str, "limit")) ? 0 : 1;
        }
        if (i == 0) {
            return false;
        }
        return z4;
    }

    /**
     * Decides whether a whole country is hidden by its tag list. A null list always hides it. A
     * one-element list that is exactly "limit" with z, or exactly "free" with z2, also hides it.
     * An empty list is kept.
     */
    public static final boolean shouldHideTags(boolean z, boolean z2, ArrayList<String> arrayList) {
        if (arrayList == null) {
            return true;
        }
        String str = "limit";
        boolean z3 = true;
        if (z && arrayList.size() == 1 && Intrinsics.areEqual(arrayList.get(0), str)) {
            return true;
        }
        if (!(z2 && arrayList.size() == 1 && Intrinsics.areEqual(arrayList.get(0), "free"))) {
            z3 = false;
        }
        return z3;
    }

    /**
     * type names the top-level array. "tootle" and "jeers" use the grouped special layout, and any
     * other name uses the plain country layout. A missing array yields an empty list.
     */
    @NotNull
    public static final ArrayList<CountryMode> parseCountries(@NotNull String str, @NotNull String str2, boolean z, boolean z2) {
        try {
            String str4 = "name";
            Intrinsics.checkNotNullParameter(str, "type");
            Intrinsics.checkNotNullParameter(str2, "jsonStr");
            JSONObject jSONObject = new JSONObject(str2);
            int i = 0;
            if (Intrinsics.areEqual(str, "tootle") || Intrinsics.areEqual(str, "jeers")) {
                i = 1;
            }
            if (i != 0) {
                // In the special layout, each array element is an object. Each of its keys becomes
                // one special CountryMode built from the entries under that key.
                JSONArray optJSONArray = jSONObject.optJSONArray(str);
                if (optJSONArray == null) {
                    return new ArrayList();
                }
                int length = optJSONArray.length();
                ArrayList arrayList = new ArrayList();
                for (int i2 = 0; i2 < length; i2++) {
                    Object obj = optJSONArray.get(i2);
                    if (!(obj instanceof JSONObject)) {
                        obj = null;
                    }
                    JSONObject jSONObject2 = (JSONObject) obj;
                    if (jSONObject2 != null) {
                        JSONArray names = jSONObject2.names();
                        if (names != null) {
                            int length2 = names.length();
                            for (int i3 = 0; i3 < length2; i3++) {
                                String optString = names.optString(i3);
                                Intrinsics.checkNotNullExpressionValue(optString, str4);
                                JSONArray optJSONArray2 = jSONObject2.optJSONArray(optString);
                                Intrinsics.checkNotNullExpressionValue(optJSONArray2, "json.optJSONArray(name)");
                                // One CountryMode per key. Cities and tags from all of its entries
                                // are merged into it.
                                CountryMode countryMode = new CountryMode();
                                countryMode.setSpecial(true);
                                ArrayList arrayList2 = new ArrayList();
                                int length4 = optJSONArray2.length();
                                for (int i4 = 0; i4 < length4; i4++) {
                                    JSONObject optJSONObject = optJSONArray2.optJSONObject(i4);
                                    if (optJSONObject != null) {
                                        JSONArray optJSONArray3 = optJSONObject.optJSONArray("cities");
                                        if (optJSONArray3 != null) {
                                            Locale locale = Locale.ENGLISH;
                                            Intrinsics.checkNotNullExpressionValue(locale, "Locale.ENGLISH");
                                            // The key is matched case-insensitively using the
                                            // English locale. The hash only narrows the choice,
                                            // and equals decides. "forger" becomes code GAME,
                                            // "canary" becomes MUSIC, and any other key is kept as
                                            // written.
                                            String lowerCase = optString.toLowerCase(locale);
                                            String str5 = "(this as java.lang.String).toLowerCase(locale)";
                                            Intrinsics.checkNotNullExpressionValue(lowerCase, str5);
                                            int hashCode = lowerCase.hashCode();
                                            if (hashCode != -1367725928) {
                                                if (hashCode == -1268784661 && lowerCase.equals("forger")) {
                                                    countryMode.setCountryCode("GAME");
                                                } else {
                                                    countryMode.setCountryCode(optString);
                                                }
                                            } else if (lowerCase.equals("canary")) {
                                                countryMode.setCountryCode("MUSIC");
                                            } else {
                                                countryMode.setCountryCode(optString);
                                            }
                                            // The display name is looked up from the code just
                                            // set, so GAME and MUSIC get their names from
                                            // ServerConfig.
                                            countryMode.setCountryName(ServerConfig.getCountryName(SuperVpn.getAppContext(), countryMode.getCountryCode()));
                                            String optString2 = optJSONObject.optString(str4);
                                            JSONArray optJSONArray4 = optJSONObject.optJSONArray("bud");
                                            String optString3 = optJSONObject.optString("hoys");
                                            int length5 = optJSONArray3.length();
                                            for (int i5 = 0; i5 < length5; i5++) {
                                                JSONObject optJSONObject2 = optJSONArray3.optJSONObject(i5);
                                                if (optJSONObject2 != null) {
                                                    CityMode parseCity = parseCity(optJSONObject2);
                                                    // In special groups the roles swap. The city's own
                                                    // name moves into countryName, the entry's "name"
                                                    // becomes cityName, and the entry's "hoys" becomes
                                                    // countryCode.
                                                    if (!shouldHideTag(z, z2, parseCity.getTag())) {
                                                        parseCity.setCountryName(parseCity.getCityName());
                                                        Intrinsics.checkNotNullExpressionValue(optString2, "specialName");
                                                        parseCity.setCityName(optString2);
                                                        parseCity.setBelongType(str);
                                                        parseCity.setSpecial(true);
                                                        Intrinsics.checkNotNullExpressionValue(optString3, "countryCode");
                                                        parseCity.setCountryCode(optString3);
                                                        arrayList2.add(parseCity);
                                                    }
                                                }
                                            }
                                            // Tags from every entry are appended, so duplicates
                                            // across entries remain. ArrayList.remove drops only
                                            // the first "limit" or "free" in each entry's list.
                                            if (optJSONArray4 != null) {
                                                ArrayList arrayList3 = new ArrayList();
                                                int length6 = optJSONArray4.length();
                                                for (int i6 = 0; i6 < length6; i6++) {
                                                    arrayList3.add(optJSONArray4.optString(i6));
                                                }
                                                if (z) {
                                                    arrayList3.remove("limit");
                                                }
                                                if (z2) {
                                                    arrayList3.remove("free");
                                                }
                                                if (countryMode.getTags() == null) {
                                                    countryMode.setTags(arrayList3);
                                                } else {
                                                    ArrayList tags = countryMode.getTags();
                                                    if (tags != null) {
                                                        tags.addAll(arrayList3);
                                                    } else {
                                                        Intrinsics.throwNpe();
                                                        throw null;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The country is kept only if at least one city survived the tag
                                // filter and its merged tags pass shouldHideTags.
                                countryMode.setCityList(arrayList2);
                                List<CityMode> cityList = countryMode.getCityList();
                                boolean isEmpty = cityList != null ? cityList.isEmpty() : true;
                                if (!shouldHideTags(z, z2, countryMode.getTags()) && !isEmpty) {
                                    arrayList.add(countryMode);
                                }
                            }
                        }
                    }
                }
                return arrayList;
            }
            // Plain layout: one CountryMode per object. Its cities take the country's own "name"
            // and "hoys" value.
            JSONArray optJSONArray5 = jSONObject.optJSONArray(str);
            if (optJSONArray5 == null) {
                return new ArrayList();
            }
            ArrayList arrayList4 = new ArrayList();
            int length7 = optJSONArray5.length();
            for (int i7 = 0; i7 < length7; i7++) {
                JSONObject optJSONObject3 = optJSONArray5.optJSONObject(i7);
                if (optJSONObject3 != null) {
                    CountryMode countryMode2 = new CountryMode();
                    countryMode2.setBelongType(str);
                    String optString4 = optJSONObject3.optString("hoys");
                    String optString5 = optJSONObject3.optString(str4);
                    String optString6 = optJSONObject3.optString("sharia");
                    String optString7 = optJSONObject3.optString("liar");
                    JSONArray optJSONArray6 = optJSONObject3.optJSONArray("bud");
                    JSONArray optJSONArray7 = optJSONObject3.optJSONArray("cities");
                    // An object without a "cities" array is skipped entirely, not added as an
                    // empty country.
                    if (optJSONArray7 != null) {
                        ArrayList arrayList5 = new ArrayList();
                        int length8 = optJSONArray7.length();
                        for (int i8 = 0; i8 < length8; i8++) {
                            JSONObject optJSONObject4 = optJSONArray7.optJSONObject(i8);
                            if (optJSONObject4 != null) {
                                CityMode parseCity2 = parseCity(optJSONObject4);
                                if (!shouldHideTag(z, z2, parseCity2.getTag())) {
                                    Intrinsics.checkNotNullExpressionValue(optString5, "countryName");
                                    parseCity2.setCountryName(optString5);
                                    parseCity2.setBelongType(str);
                                    parseCity2.setSpecial(false);
                                    Intrinsics.checkNotNullExpressionValue(optString4, "countryCode");
                                    parseCity2.setCountryCode(optString4);
                                    arrayList5.add(parseCity2);
                                }
                            }
                        }
                        Intrinsics.checkNotNullExpressionValue(optString4, "countryCode");
                        countryMode2.setCountryCode(optString4);
                        Intrinsics.checkNotNullExpressionValue(optString5, "countryName");
                        countryMode2.setCountryName(optString5);
                        Intrinsics.checkNotNullExpressionValue(optString6, "preIcon");
                        countryMode2.setPreIconUrl(optString6);
                        Intrinsics.checkNotNullExpressionValue(optString7, "postIcon");
                        countryMode2.setPostIconUrl(optString7);
                        countryMode2.setCityList(arrayList5);
                        countryMode2.setSpecial(false);
                        // onlyOneCity is set when exactly one city survived the tag filter. Hidden
                        // cities are not counted.
                        if (arrayList5.size() == 1) {
                            countryMode2.setOnlyOneCity((CityMode) arrayList5.get(0));
                        }
                        if (optJSONArray6 != null) {
                            ArrayList arrayList6 = new ArrayList();
                            int length9 = optJSONArray6.length();
                            for (int i9 = 0; i9 < length9; i9++) {
                                arrayList6.add(optJSONArray6.optString(i9));
                            }
                            // Tags reach shouldHideTags after this removal. So ["limit"] with z
                            // arrives as an empty list and the country is kept, while
                            // ["limit","limit"] still leaves one "limit" and hides it.
                            if (z) {
                                arrayList6.remove("limit");
                            }
                            if (z2) {
                                arrayList6.remove("free");
                            }
                            countryMode2.setTags(arrayList6);
                        }
                        if (!shouldHideTags(z, z2, countryMode2.getTags()) && (!arrayList5.isEmpty())) {
                            arrayList4.add(countryMode2);
                        }
                    }
                }
            }
            return arrayList4;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds one CityMode. optString gives an empty string for absent keys. Absent "ip" or "bud"
     * arrays leave ipList and tag unset.
     */
    public static final CityMode parseCity(JSONObject jSONObject) {
        CityMode cityMode = new CityMode();
        JSONArray optJSONArray = jSONObject.optJSONArray("ip");
        JSONArray optJSONArray2 = jSONObject.optJSONArray("bud");
        String optString = jSONObject.optString("virgil");
        Intrinsics.checkNotNullExpressionValue(optString, "cityObject.optString(\"virgil\")");
        cityMode.setUuid(optString);
        String optString2 = jSONObject.optString("name");
        Intrinsics.checkNotNullExpressionValue(optString2, "cityObject.optString(\"name\")");
        cityMode.setCityName(optString2);
        String optString3 = jSONObject.optString("origin_name");
        Intrinsics.checkNotNullExpressionValue(optString3, "cityObject.optString(\"origin_name\")");
        cityMode.setActionName(optString3);
        String optString4 = jSONObject.optString("sharia");
        String str = "cityObject.optString(\"sharia\")";
        Intrinsics.checkNotNullExpressionValue(optString4, str);
        cityMode.setPreIconUrl(optString4);
        String optString5 = jSONObject.optString("liar");
        String str2 = "cityObject.optString(\"liar\")";
        Intrinsics.checkNotNullExpressionValue(optString5, str2);
        cityMode.setPostIconUrl(optString5);
        if (optJSONArray != null) {
            ArrayList arrayList = new ArrayList();
            int length = optJSONArray.length();
            for (int i = 0; i < length; i++) {
                arrayList.add(optJSONArray.optString(i));
            }
            cityMode.setIpList(arrayList);
        }
        if (optJSONArray2 != null) {
            ArrayList arrayList2 = new ArrayList();
            int length2 = optJSONArray2.length();
            for (int i2 = 0; i2 < length2; i2++) {
                arrayList2.add(optJSONArray2.optString(i2));
            }
            // The tag is the only element of "bud" when it has exactly one. An empty list or
            // several elements give "premium", e.g. ["free","limit"] gives "premium".
            String str3 = arrayList2.size() == 1 ? (String) arrayList2.get(0) : "premium";
            Intrinsics.checkNotNullExpressionValue(str3, "tags[0]");
            cityMode.setTag(str3);
        }
        return cityMode;
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates. The return type
        // only lets callers write throw.
        throw (T) thrown;
    }
}
