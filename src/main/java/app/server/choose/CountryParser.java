/*
 * Turns a server-list JSON string into a list of CountryMode entries, each holding the CityMode
 * entries built by parseCity, for one list type. parseCountries picks one of two layouts by type.
 * It passes each city's tag to shouldHideTag and each country's tag list to shouldHideTags, using
 * the same two flags. A country is returned only if it passes the tag filter and keeps at least
 * one city. Any exception thrown while parsing reaches the caller unchanged, through sneakyThrow.
 */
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

public abstract class CountryParser {
    /**
     * Returns false when neither flag is set. Otherwise it returns true for an empty tag, for
     * "free" when z2 is set, and for "limit" when z is set. Example: z=true, z2=false, tag "free"
     * gives i=0 and returns false, so the city stays.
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
     * A null list always hides. A list hides only when it is exactly one element: ["limit"] with z
     * set, or ["free"] with z2 set. Empty lists and lists with more than one element return false.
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
     * Builds the list with one of two layouts. It returns an empty list when json has no array
     * under type.
     */
    @NotNull
    public static final ArrayList<CountryMode> parseCountries(@NotNull String type, @NotNull String jsonStr, boolean z, boolean z2) {
        try {
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(jsonStr, "jsonStr");
            JSONObject json = new JSONObject(jsonStr);
            boolean specialLayout = false;
            // Only these two type values use the grouped layout. Every other type uses the flat
            // country array further down.
            if (Intrinsics.areEqual(type, "tootle") || Intrinsics.areEqual(type, "jeers")) {
                specialLayout = true;
            }
            if (specialLayout) {
                // Grouped layout: the array under type holds group objects. Elements that are not
                // JSONObjects are set to null and skipped.
                JSONArray groups = json.optJSONArray(type);
                if (groups == null) {
                    return new ArrayList();
                }
                int groupCount = groups.length();
                ArrayList countries = new ArrayList();
                for (int i = 0; i < groupCount; i++) {
                    Object obj = groups.get(i);
                    if (!(obj instanceof JSONObject)) {
                        obj = null;
                    }
                    JSONObject group = (JSONObject) obj;
                    if (group != null) {
                        // Each key of a group becomes its own CountryMode. Every entry in that
                        // key's array adds cities and tags to the same CountryMode.
                        JSONArray names = group.names();
                        if (names != null) {
                            int nameCount = names.length();
                            for (int j = 0; j < nameCount; j++) {
                                String name = names.optString(j);
                                Intrinsics.checkNotNullExpressionValue(name, "name");
                                // If a key's value is not an array, this check throws. The catch
                                // below rethrows it, so the whole parse ends instead of skipping
                                // the key.
                                JSONArray entries = group.optJSONArray(name);
                                Intrinsics.checkNotNullExpressionValue(entries, "json.optJSONArray(name)");
                                CountryMode countryMode = new CountryMode();
                                countryMode.setSpecial(true);
                                ArrayList cities = new ArrayList();
                                int entryCount = entries.length();
                                for (int k = 0; k < entryCount; k++) {
                                    JSONObject entry = entries.optJSONObject(k);
                                    if (entry != null) {
                                        JSONArray cityArray = entry.optJSONArray("cities");
                                        if (cityArray != null) {
                                            Locale locale = Locale.ENGLISH;
                                            Intrinsics.checkNotNullExpressionValue(locale, "Locale.ENGLISH");
                                            // The switch compares the name case-insensitively in
                                            // English. Each hash test is paired with an equals
                                            // test, and only an exact "forger" or "canary" is
                                            // remapped. Any other name, such as "Forge", keeps its
                                            // original spelling as the code.
                                            String lowerCase = name.toLowerCase(locale);
                                            Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
                                            int hashCode = lowerCase.hashCode();
                                            if (hashCode != -1367725928) {
                                                if (hashCode == -1268784661 && lowerCase.equals("forger")) {
                                                    countryMode.setCountryCode("GAME");
                                                } else {
                                                    countryMode.setCountryCode(name);
                                                }
                                            } else if (lowerCase.equals("canary")) {
                                                countryMode.setCountryCode("MUSIC");
                                            } else {
                                                countryMode.setCountryCode(name);
                                            }
                                            // The display name is looked up from the code chosen
                                            // just above, so the remapped names are looked up as
                                            // "GAME" and "MUSIC".
                                            countryMode.setCountryName(ServerConfig.getCountryName(SuperVpn.getAppContext(), countryMode.getCountryCode()));
                                            String specialName = entry.optString("name");
                                            JSONArray tagArray = entry.optJSONArray("bud");
                                            String countryCode = entry.optString("hoys");
                                            int cityCount = cityArray.length();
                                            for (int m = 0; m < cityCount; m++) {
                                                JSONObject cityObject = cityArray.optJSONObject(m);
                                                if (cityObject != null) {
                                                    CityMode city = parseCity(cityObject);
                                                    if (!shouldHideTag(z, z2, city.getTag())) {
                                                        // In this layout the roles are swapped. The city's
                                                        // own name becomes its country name, and the entry's
                                                        // "name" becomes the city name shown.
                                                        city.setCountryName(city.getCityName());
                                                        Intrinsics.checkNotNullExpressionValue(specialName, "specialName");
                                                        city.setCityName(specialName);
                                                        city.setBelongType(type);
                                                        city.setSpecial(true);
                                                        Intrinsics.checkNotNullExpressionValue(countryCode, "countryCode");
                                                        city.setCountryCode(countryCode);
                                                        cities.add(city);
                                                    }
                                                }
                                            }
                                            // Tags merge across entries. The first entry with a
                                            // tag array sets the list, and later ones append to
                                            // it. Duplicates are kept, so two entries that both
                                            // carry "free" give ["free","free"].
                                            if (tagArray != null) {
                                                ArrayList entryTags = new ArrayList();
                                                int tagCount = tagArray.length();
                                                for (int n = 0; n < tagCount; n++) {
                                                    entryTags.add(tagArray.optString(n));
                                                }
                                                // ArrayList.remove(Object) drops only the first
                                                // match. Example: ["limit","free"] with z=true and
                                                // z2=false becomes ["free"], and shouldHideTags then
                                                // keeps the country.
                                                if (z) {
                                                    entryTags.remove("limit");
                                                }
                                                if (z2) {
                                                    entryTags.remove("free");
                                                }
                                                if (countryMode.getTags() == null) {
                                                    countryMode.setTags(entryTags);
                                                } else {
                                                    ArrayList tags = countryMode.getTags();
                                                    if (tags != null) {
                                                        tags.addAll(entryTags);
                                                    } else {
                                                        Intrinsics.throwNpe();
                                                        throw null;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                countryMode.setCityList(cities);
                                List<CityMode> cityList = countryMode.getCityList();
                                boolean isEmpty = cityList != null ? cityList.isEmpty() : true;
                                // Skipped if shouldHideTags returns true or if no city passed
                                // shouldHideTag. A country whose entries had no tag array has null
                                // tags here, so it is hidden.
                                if (!shouldHideTags(z, z2, countryMode.getTags()) && !isEmpty) {
                                    countries.add(countryMode);
                                }
                            }
                        }
                    }
                }
                return countries;
            }
            // Flat layout: each element is one country object, and non-object elements are
            // skipped.
            JSONArray countryArray = json.optJSONArray(type);
            if (countryArray == null) {
                return new ArrayList();
            }
            ArrayList countries = new ArrayList();
            int countryCount = countryArray.length();
            for (int i = 0; i < countryCount; i++) {
                JSONObject countryObject = countryArray.optJSONObject(i);
                if (countryObject != null) {
                    CountryMode country = new CountryMode();
                    country.setBelongType(type);
                    String countryCode = countryObject.optString("hoys");
                    String countryName = countryObject.optString("name");
                    String preIcon = countryObject.optString("sharia");
                    String postIcon = countryObject.optString("liar");
                    JSONArray tagArray = countryObject.optJSONArray("bud");
                    JSONArray cityArray = countryObject.optJSONArray("cities");
                    // A country object without a "cities" array is dropped entirely, even if its
                    // other fields are present.
                    if (cityArray != null) {
                        ArrayList cities = new ArrayList();
                        int cityCount = cityArray.length();
                        for (int j = 0; j < cityCount; j++) {
                            JSONObject cityObject = cityArray.optJSONObject(j);
                            if (cityObject != null) {
                                CityMode city = parseCity(cityObject);
                                if (!shouldHideTag(z, z2, city.getTag())) {
                                    Intrinsics.checkNotNullExpressionValue(countryName, "countryName");
                                    city.setCountryName(countryName);
                                    city.setBelongType(type);
                                    city.setSpecial(false);
                                    Intrinsics.checkNotNullExpressionValue(countryCode, "countryCode");
                                    city.setCountryCode(countryCode);
                                    cities.add(city);
                                }
                            }
                        }
                        Intrinsics.checkNotNullExpressionValue(countryCode, "countryCode");
                        country.setCountryCode(countryCode);
                        Intrinsics.checkNotNullExpressionValue(countryName, "countryName");
                        country.setCountryName(countryName);
                        Intrinsics.checkNotNullExpressionValue(preIcon, "preIcon");
                        country.setPreIconUrl(preIcon);
                        Intrinsics.checkNotNullExpressionValue(postIcon, "postIcon");
                        country.setPostIconUrl(postIcon);
                        country.setCityList(cities);
                        country.setSpecial(false);
                        // Set only when exactly one city survives the tag filter, so a country
                        // with two cities, one of them hidden, still gets it.
                        if (cities.size() == 1) {
                            country.setOnlyOneCity((CityMode) cities.get(0));
                        }
                        if (tagArray != null) {
                            ArrayList tags = new ArrayList();
                            int tagCount = tagArray.length();
                            for (int k = 0; k < tagCount; k++) {
                                tags.add(tagArray.optString(k));
                            }
                            if (z) {
                                tags.remove("limit");
                            }
                            if (z2) {
                                tags.remove("free");
                            }
                            country.setTags(tags);
                        }
                        // Same filter as in the grouped layout. Note that the flags above already
                        // removed "limit" or "free" before this check.
                        if (!shouldHideTags(z, z2, country.getTags()) && (!cities.isEmpty())) {
                            countries.add(country);
                        }
                    }
                }
            }
            return countries;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Missing string fields become "" through optString, and a missing "ip" array leaves the IP
     * list unset. setTag is called only when a "bud" array exists.
     */
    public static final CityMode parseCity(JSONObject cityObject) {
        CityMode cityMode = new CityMode();
        JSONArray ipArray = cityObject.optJSONArray("ip");
        JSONArray tagArray = cityObject.optJSONArray("bud");
        String uuid = cityObject.optString("virgil");
        Intrinsics.checkNotNullExpressionValue(uuid, "cityObject.optString(\"virgil\")");
        cityMode.setUuid(uuid);
        String cityName = cityObject.optString("name");
        Intrinsics.checkNotNullExpressionValue(cityName, "cityObject.optString(\"name\")");
        cityMode.setCityName(cityName);
        String actionName = cityObject.optString("origin_name");
        Intrinsics.checkNotNullExpressionValue(actionName, "cityObject.optString(\"origin_name\")");
        cityMode.setActionName(actionName);
        String preIconUrl = cityObject.optString("sharia");
        Intrinsics.checkNotNullExpressionValue(preIconUrl, "cityObject.optString(\"sharia\")");
        cityMode.setPreIconUrl(preIconUrl);
        String postIconUrl = cityObject.optString("liar");
        Intrinsics.checkNotNullExpressionValue(postIconUrl, "cityObject.optString(\"liar\")");
        cityMode.setPostIconUrl(postIconUrl);
        if (ipArray != null) {
            ArrayList ips = new ArrayList();
            int length = ipArray.length();
            for (int i = 0; i < length; i++) {
                ips.add(ipArray.optString(i));
            }
            cityMode.setIpList(ips);
        }
        if (tagArray != null) {
            ArrayList tags = new ArrayList();
            int tagCount = tagArray.length();
            for (int i = 0; i < tagCount; i++) {
                tags.add(tagArray.optString(i));
            }
            // Exactly one tag is used as is. Any other count maps to "premium". Examples: ["free"]
            // gives "free", ["free","limit"] gives "premium", and [] gives "premium".
            String tag = tags.size() == 1 ? (String) tags.get(0) : "premium";
            Intrinsics.checkNotNullExpressionValue(tag, "tags[0]");
            cityMode.setTag(tag);
        }
        return cityMode;
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown without
        // wrapping. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }
}
