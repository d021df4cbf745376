/*
 * Builds the URLs the app uses to reach its servers, fixes the on-device paths of three config
 * files, and maps country or category codes to display names and flag images. A static initializer
 * reads several values from string resources, takes the starting domain from MainConfig and builds
 * three paths under the app's files directory. It needs the application context, so nothing may
 * touch this class before that context exists. buildApiUrl joins the changeable domain with
 * apiPath into HTTPS endpoint URLs, and getFeedbackUrl and getTokenLoginUrl feed resource-held
 * paths into it. findCountryResId is the one lookup table behind getCountryName and getFlagResId,
 * which upper-case their input first and turn its -1 miss into a fallback.
 */
package app.server.config;

import android.content.Context;

import app.config2.MainConfig;
import app.profile.BaseProfile;

import com.free.vpn.unblock.proxy.supervpn.R;
import com.ixdevo.vpn.base.SuperVpn;

import java.io.File;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Final singleton-style subclass of BaseProfile whose members, apart from INSTANCE, are all
 * static, so callers use the class directly rather than an instance. Static state is set once,
 * when the class is first loaded, and stays for the life of the process. The one exception is
 * domain, which can be reassigned.
 */
public final class ServerConfig extends BaseProfile {
    /**
     * Java runs static initializers in textual order, so this instance is built before the static
     * block below runs. Any code run while it is constructed, including the BaseProfile
     * constructor, sees releaseAdmin, apiPath, domain and the path fields still null.
     */
    public static final ServerConfig INSTANCE = new ServerConfig();
    /**
     * Taken from the release_admin string resource when the class loads. Unlike the other fields
     * it carries no NotNull annotation.
     */
    public static final String releaseAdmin;
    @NotNull
    public static final String apiPath;
    @NotNull
    public static final String apiNickname;
    @NotNull
    public static String domain;
    @NotNull
    public static final String configPath;
    @NotNull
    public static final String configNewPath;
    @NotNull
    public static final String smartConfigPath;

    static {
        // If this context is null, or any step below throws, class initialization fails with
        // ExceptionInInitializerError. Every later use of the class in the same process then fails
        // with NoClassDefFoundError.
        Context context = SuperVpn.getAppContext();
        context.getString(R.string.pre_release_admin);

        context.getString(R.string.debug_admin);

        // Context.getString resolves against the configuration in effect at class load. If the
        // device language changes later, these final fields keep the first values.
        releaseAdmin = context.getString(R.string.release_admin);
        apiPath = context.getString(R.string.path);
        apiNickname = context.getString(R.string.api_nickname);
        // Snapshot of MainConfig's recent domain at class load. A domain that MainConfig records
        // later is not picked up unless it is assigned to this field.
        domain = MainConfig.getInstance().getRecentlyDomain();
        // getFilesDir is the app-private internal storage directory, so the three paths below need
        // no storage permission.
        File file = context.getFilesDir();
        // With a files directory of "<filesDir>", this yields "<filesDir>/config"; the next two
        // lines follow the same pattern with "configNew" and "configSmart".
        configPath = file.getAbsolutePath() + "/config";
        configNewPath = file.getAbsolutePath() + "/configNew";
        smartConfigPath = file.getAbsolutePath() + "/configSmart";
    }

    // Returns the country's name string (getName) or its flag mipmap, or -1 for an unknown code.
    public static int findCountryResId(String countryCode, boolean getName) {
        // Switches on String.hashCode and then confirms with equals, so two different strings that
        // share a hash cannot return the wrong resource. Matching is case-sensitive: "de" hashes
        // to a different value and returns -1, which is why both public wrappers upper-case the
        // code first. A null code throws NullPointerException here.
        switch (countryCode.hashCode()) {
            // Worked hash for a two-letter code: "AD".hashCode() is 'A'*31 + 'D' = 65*31 + 68 =
            // 2083, which matches this case label. Every two-letter case label follows the same
            // formula.
            case 2083:
                if (countryCode.equals("AD")) {
                    if (getName) {
                        return R.string.andorra;
                    } else {
                        return R.mipmap.ic_andorra;
                    }
                }
                // Reached when the hash matches but equals does not. The break leaves the switch,
                // and the method falls through to return -1.
                break;
            case 2084:
                if (countryCode.equals("AE")) {
                    if (getName) {
                        return R.string.united_arab_emirates;
                    } else {
                        return R.mipmap.ic_united_arab_emirates;
                    }
                }
                break;
            case 2091:
                if (countryCode.equals("AL")) {
                    if (getName) {
                        return R.string.albania;
                    } else {
                        return R.mipmap.ic_albania;
                    }
                }
                break;
            case 2092:
                if (countryCode.equals("AM")) {
                    if (getName) {
                        return R.string.armenia;
                    } else {
                        return R.mipmap.ic_armenia;
                    }
                }
                break;
            case 2097:
                if (countryCode.equals("AR")) {
                    if (getName) {
                        return R.string.argentina;
                    } else {
                        return R.mipmap.ic_argentina;
                    }
                }
                break;
            case 2099:
                if (countryCode.equals("AT")) {
                    if (getName) {
                        return R.string.austria;
                    } else {
                        return R.mipmap.ic_austria;
                    }
                }
                break;
            case 2100:
                if (countryCode.equals("AU")) {
                    if (getName) {
                        return R.string.australia;
                    } else {
                        return R.mipmap.ic_australia;
                    }
                }
                break;
            case 2102:
                if (countryCode.equals("AW")) {
                    if (getName) {
                        return R.string.aruba;
                    } else {
                        return R.mipmap.ic_aruba;
                    }
                }
                break;
            case 2111:
                if (countryCode.equals("BA")) {
                    if (getName) {
                        return R.string.bosnia;
                    } else {
                        return R.mipmap.ic_bosnia;
                    }
                }
                break;
            case 2114:
                if (countryCode.equals("BD")) {
                    if (getName) {
                        return R.string.bangladesh;
                    } else {
                        return R.mipmap.ic_bangladesh;
                    }
                }
                break;
            case 2115:
                if (countryCode.equals("BE")) {
                    if (getName) {
                        return R.string.belgium;
                    } else {
                        return R.mipmap.ic_belgium;
                    }
                }
                break;
            case 2117:
                if (countryCode.equals("BG")) {
                    if (getName) {
                        return R.string.bulgaria;
                    } else {
                        return R.mipmap.ic_bulgaria;
                    }
                }
                break;
            case 2124:
                if (countryCode.equals("BN")) {
                    if (getName) {
                        return R.string.brunei;
                    } else {
                        return R.mipmap.ic_brunei;
                    }
                }
                break;
            case 2128:
                if (countryCode.equals("BR")) {
                    if (getName) {
                        return R.string.brazil;
                    } else {
                        return R.mipmap.ic_brazil;
                    }
                }
                break;
            case 2129:
                if (countryCode.equals("BS")) {
                    if (getName) {
                        return R.string.bahamas;
                    } else {
                        return R.mipmap.ic_bahamas;
                    }
                }
                break;
            case 2130:
                if (countryCode.equals("BT")) {
                    if (getName) {
                        return R.string.bhutan;
                    } else {
                        return R.mipmap.ic_bhutan;
                    }
                }
                break;
            case 2135:
                if (countryCode.equals("BY")) {
                    if (getName) {
                        return R.string.belarus;
                    } else {
                        return R.mipmap.ic_belarus;
                    }
                }
                break;
            // Each country branch returns a string resource when getName is true and a mipmap flag
            // otherwise. Both come from the same case, so the name and flag for a code always stay
            // paired.
            case 2142:
                if (countryCode.equals("CA")) {
                    if (getName) {
                        return R.string.canada;
                    } else {
                        return R.mipmap.ic_canada;
                    }
                }
                break;
            case 2149:
                if (countryCode.equals("CH")) {
                    if (getName) {
                        return R.string.switzerland;
                    } else {
                        return R.mipmap.ic_switzerland;
                    }
                }
                break;
            case 2153:
                if (countryCode.equals("CL")) {
                    if (getName) {
                        return R.string.chile;
                    } else {
                        return R.mipmap.ic_chile;
                    }
                }
                break;
            case 2155:
                if (countryCode.equals("CN")) {
                    if (getName) {
                        return R.string.china;
                    } else {
                        return R.mipmap.ic_china;
                    }
                }
                break;
            case 2156:
                if (countryCode.equals("CO")) {
                    if (getName) {
                        return R.string.columbia;
                    } else {
                        return R.mipmap.ic_columbia;
                    }
                }
                break;
            case 2159:
                if (countryCode.equals("CR")) {
                    if (getName) {
                        return R.string.costarica;
                    } else {
                        return R.mipmap.ic_costarica;
                    }
                }
                break;
            case 2166:
                if (countryCode.equals("CY")) {
                    if (getName) {
                        return R.string.cyprus;
                    } else {
                        return R.mipmap.ic_cyprus;
                    }
                }
                break;
            case 2167:
                if (countryCode.equals("CZ")) {
                    if (getName) {
                        return R.string.czechrepublic;
                    } else {
                        return R.mipmap.ic_czech_republic;
                    }
                }
                break;
            case 2177:
                if (countryCode.equals("DE")) {
                    if (getName) {
                        return R.string.germany;
                    } else {
                        return R.mipmap.ic_germany;
                    }
                }
                break;
            case 2183:
                if (countryCode.equals("DK")) {
                    if (getName) {
                        return R.string.denmark;
                    } else {
                        return R.mipmap.ic_denmark;
                    }
                }
                break;
            case 2198:
                if (countryCode.equals("DZ")) {
                    if (getName) {
                        return R.string.algeria;
                    } else {
                        return R.mipmap.ic_algeria;
                    }
                }
                break;
            case 2206:
                if (countryCode.equals("EC")) {
                    if (getName) {
                        return R.string.ecuador;
                    } else {
                        return R.mipmap.ic_ecuador;
                    }
                }
                break;
            case 2208:
                if (countryCode.equals("EE")) {
                    if (getName) {
                        return R.string.estonia;
                    } else {
                        return R.mipmap.ic_estonia;
                    }
                }
                break;
            case 2210:
                if (countryCode.equals("EG")) {
                    if (getName) {
                        return R.string.egypt;
                    } else {
                        return R.mipmap.ic_egypt;
                    }
                }
                break;
            case 2222:
                if (countryCode.equals("ES")) {
                    if (getName) {
                        return R.string.spain;
                    } else {
                        return R.mipmap.ic_spain;
                    }
                }
                break;
            case 2243:
                if (countryCode.equals("FI")) {
                    if (getName) {
                        return R.string.finland;
                    } else {
                        return R.mipmap.ic_finland;
                    }
                }
                break;
            case 2252:
                if (countryCode.equals("FR")) {
                    if (getName) {
                        return R.string.france;
                    } else {
                        return R.mipmap.ic_france;
                    }
                }
                break;
            // The name resource (britain) and the flag resource (ic_uk) use different base names.
            // Both are still selected by the single code "GB".
            case 2267:
                if (countryCode.equals("GB")) {
                    if (getName) {
                        return R.string.britain;
                    } else {
                        return R.mipmap.ic_uk;
                    }
                }
                break;
            case 2270:
                if (countryCode.equals("GE")) {
                    if (getName) {
                        return R.string.georgia;
                    } else {
                        return R.mipmap.ic_georgia;
                    }
                }
                break;
            case 2283:
                if (countryCode.equals("GR")) {
                    if (getName) {
                        return R.string.greece;
                    } else {
                        return R.mipmap.ic_greece;
                    }
                }
                break;
            case 2285:
                if (countryCode.equals("GT")) {
                    if (getName) {
                        return R.string.guatemala;
                    } else {
                        return R.mipmap.ic_guatemala;
                    }
                }
                break;
            case 2307:
                if (countryCode.equals("HK")) {
                    if (getName) {
                        return R.string.hongkong;
                    } else {
                        return R.mipmap.ic_hongkong;
                    }
                }
                break;
            case 2314:
                if (countryCode.equals("HR")) {
                    if (getName) {
                        return R.string.croatia;
                    } else {
                        return R.mipmap.ic_croatia;
                    }
                }
                break;
            case 2317:
                if (countryCode.equals("HU")) {
                    if (getName) {
                        return R.string.hungary;
                    } else {
                        return R.mipmap.ic_hungary;
                    }
                }
                break;
            case 2331:
                if (countryCode.equals("ID")) {
                    if (getName) {
                        return R.string.indonesia;
                    } else {
                        return R.mipmap.ic_indonesia;
                    }
                }
                break;
            case 2332:
                if (countryCode.equals("IE")) {
                    if (getName) {
                        return R.string.ireland;
                    } else {
                        return R.mipmap.ic_ireland;
                    }
                }
                break;
            case 2339:
                if (countryCode.equals("IL")) {
                    if (getName) {
                        return R.string.israel;
                    } else {
                        return R.mipmap.ic_israel;
                    }
                }
                break;
            case 2340:
                if (countryCode.equals("IM")) {
                    if (getName) {
                        return R.string.isleofman;
                    } else {
                        return R.mipmap.ic_isleofman;
                    }
                }
                break;
            case 2341:
                if (countryCode.equals("IN")) {
                    if (getName) {
                        return R.string.india;
                    } else {
                        return R.mipmap.ic_india;
                    }
                }
                break;
            case 2346:
                if (countryCode.equals("IS")) {
                    if (getName) {
                        return R.string.iceland;
                    } else {
                        return R.mipmap.ic_iceland;
                    }
                }
                break;
            case 2347:
                if (countryCode.equals("IT")) {
                    if (getName) {
                        return R.string.italy;
                    } else {
                        return R.mipmap.ic_italy;
                    }
                }
                break;
            case 2363:
                if (countryCode.equals("JE")) {
                    if (getName) {
                        return R.string.jersey;
                    } else {
                        return R.mipmap.ic_jersey;
                    }
                }
                break;
            case 2374:
                if (countryCode.equals("JP")) {
                    if (getName) {
                        return R.string.japan;
                    } else {
                        return R.mipmap.ic_japan;
                    }
                }
                break;
            case 2394:
                if (countryCode.equals("KE")) {
                    if (getName) {
                        return R.string.kenya;
                    } else {
                        return R.mipmap.ic_kenya;
                    }
                }
                break;
            case 2396:
                if (countryCode.equals("KG")) {
                    if (getName) {
                        return R.string.kyrgyzstan;
                    } else {
                        return R.mipmap.ic_kyrgyzstan;
                    }
                }
                break;
            case 2397:
                if (countryCode.equals("KH")) {
                    if (getName) {
                        return R.string.cambodia;
                    } else {
                        return R.mipmap.ic_cambodia;
                    }
                }
                break;
            // Here too the name and flag resources differ in base name (south_korea and ic_korea)
            // for the code "KR".
            case 2407:
                if (countryCode.equals("KR")) {
                    if (getName) {
                        return R.string.south_korea;
                    } else {
                        return R.mipmap.ic_korea;
                    }
                }
                break;
            case 2415:
                if (countryCode.equals("KZ")) {
                    if (getName) {
                        return R.string.kazakhstan;
                    } else {
                        return R.mipmap.ic_kazakhstan;
                    }
                }
                break;
            case 2421:
                if (countryCode.equals("LA")) {
                    if (getName) {
                        return R.string.laos;
                    } else {
                        return R.mipmap.ic_laos;
                    }
                }
                break;
            case 2429:
                if (countryCode.equals("LI")) {
                    if (getName) {
                        return R.string.liechtenstein;
                    } else {
                        return R.mipmap.ic_liechtenstein;
                    }
                }
                break;
            case 2431:
                if (countryCode.equals("LK")) {
                    if (getName) {
                        return R.string.sri_lanka;
                    } else {
                        return R.mipmap.ic_sri_lanka;
                    }
                }
                break;
            case 2440:
                if (countryCode.equals("LT")) {
                    if (getName) {
                        return R.string.lithuania;
                    } else {
                        return R.mipmap.ic_lithuania;
                    }
                }
                break;
            case 2441:
                if (countryCode.equals("LU")) {
                    if (getName) {
                        return R.string.luxembourg;
                    } else {
                        return R.mipmap.ic_luxembourg;
                    }
                }
                break;
            case 2442:
                if (countryCode.equals("LV")) {
                    if (getName) {
                        return R.string.latvia;
                    } else {
                        return R.mipmap.ic_latvia;
                    }
                }
                break;
            // Not a country: "GAME" is a category key that shares this table, so category entries
            // can be shown with the same name and icon calls as countries.
            case 2180082:
                if (countryCode.equals("GAME")) {
                    if (getName) {
                        return R.string.game;
                    } else {
                        return R.mipmap.icon_game;
                    }
                }
                break;
            // "FREE" is another category key. It resolves to the free_server name and the
            // ic_free_server icon.
            case 2166380:
                if (countryCode.equals("FREE")) {
                    if (getName) {
                        return R.string.free_server;
                    } else {
                        return R.mipmap.ic_free_server;
                    }
                }
                break;
            case 2454:
                if (countryCode.equals("MC")) {
                    if (getName) {
                        return R.string.monaco;
                    } else {
                        return R.mipmap.ic_monaco;
                    }
                }
                break;
            case 2455:
                if (countryCode.equals("MD")) {
                    if (getName) {
                        return R.string.moldova;
                    } else {
                        return R.mipmap.ic_moldova;
                    }
                }
                break;
            case 2456:
                if (countryCode.equals("ME")) {
                    if (getName) {
                        return R.string.montenegro;
                    } else {
                        return R.mipmap.ic_montenegro;
                    }
                }
                break;
            case 2462:
                if (countryCode.equals("MK")) {
                    if (getName) {
                        return R.string.macedonia;
                    } else {
                        return R.mipmap.ic_macedonia;
                    }
                }
                break;
            case 2466:
                if (countryCode.equals("MO")) {
                    if (getName) {
                        return R.string.macao;
                    } else {
                        return R.mipmap.ic_macao;
                    }
                }
                break;
            case 2471:
                if (countryCode.equals("MT")) {
                    if (getName) {
                        return R.string.malta;
                    } else {
                        return R.mipmap.ic_malta;
                    }
                }
                break;
            case 2464:
                if (countryCode.equals("MM")) {
                    if (getName) {
                        return R.string.myanmar;
                    } else {
                        return R.mipmap.ic_myanmar;
                    }
                }
                break;
            case 2465:
                if (countryCode.equals("MN")) {
                    if (getName) {
                        return R.string.mongolia;
                    } else {
                        return R.mipmap.ic_mongolia;
                    }
                }
                break;
            case 2476:
                if (countryCode.equals("MY")) {
                    if (getName) {
                        return R.string.malaysia;
                    } else {
                        return R.mipmap.ic_malaysia;
                    }
                }
                break;
            case 2475:
                if (countryCode.equals("MX")) {
                    if (getName) {
                        return R.string.mexico;
                    } else {
                        return R.mipmap.ic_mexico;
                    }
                }
                break;
            // The long form "MEXICO" is an alias. It returns exactly the same name and flag
            // resources as "MX", so either spelling displays the same way.
            case -2024105803:
                if (countryCode.equals("MEXICO")) {
                    if (getName) {
                        return R.string.mexico;
                    } else {
                        return R.mipmap.ic_mexico;
                    }
                }
                break;
            case 2494:
                if (countryCode.equals("NL")) {
                    if (getName) {
                        return R.string.netherlands;
                    } else {
                        return R.mipmap.ic_netherlands;
                    }
                }
                break;
            case 2497:
                if (countryCode.equals("NO")) {
                    if (getName) {
                        return R.string.norway;
                    } else {
                        return R.mipmap.ic_norway;
                    }
                }
                break;
            case 2498:
                if (countryCode.equals("NP")) {
                    if (getName) {
                        return R.string.nepal;
                    } else {
                        return R.mipmap.ic_nepal;
                    }
                }
                break;
            case 2508:
                if (countryCode.equals("NZ")) {
                    if (getName) {
                        return R.string.newzealand;
                    } else {
                        return R.mipmap.ic_new_zealand;
                    }
                }
                break;
            case 2555:
                if (countryCode.equals("PK")) {
                    if (getName) {
                        return R.string.pakistan;
                    } else {
                        return R.mipmap.ic_pakistan;
                    }
                }
                break;
            case 2556:
                if (countryCode.equals("PL")) {
                    if (getName) {
                        return R.string.poland;
                    } else {
                        return R.mipmap.ic_poland;
                    }
                }
                break;
            case 2564:
                if (countryCode.equals("PT")) {
                    if (getName) {
                        return R.string.portugal;
                    } else {
                        return R.mipmap.ic_portugal;
                    }
                }
                break;
            case 2552:
                if (countryCode.equals("PH")) {
                    if (getName) {
                        return R.string.philippines;
                    } else {
                        return R.mipmap.ic_philippines;
                    }
                }
                break;
            case 2545:
                if (countryCode.equals("PA")) {
                    if (getName) {
                        return R.string.panama;
                    } else {
                        return R.mipmap.ic_panama;
                    }
                }
                break;
            case 2549:
                if (countryCode.equals("PE")) {
                    if (getName) {
                        return R.string.peru;
                    } else {
                        return R.mipmap.ic_peru;
                    }
                }
                break;
            case 2621:
                if (countryCode.equals("RO")) {
                    if (getName) {
                        return R.string.romania;
                    } else {
                        return R.mipmap.ic_romania;
                    }
                }
                break;
            case 2627:
                if (countryCode.equals("RU")) {
                    if (getName) {
                        return R.string.russia;
                    } else {
                        return R.mipmap.ic_russia;
                    }
                }
                break;
            case 2625:
                if (countryCode.equals("RS")) {
                    if (getName) {
                        return R.string.serbia;
                    } else {
                        return R.mipmap.ic_serbia;
                    }
                }
                break;
            case 2646:
                if (countryCode.equals("SI")) {
                    if (getName) {
                        return R.string.slovenia;
                    } else {
                        return R.mipmap.ic_slovenia;
                    }
                }
                break;
            case 2648:
                if (countryCode.equals("SK")) {
                    if (getName) {
                        return R.string.slovakia;
                    } else {
                        return R.mipmap.ic_slovakia;
                    }
                }
                break;
            case 2642:
                if (countryCode.equals("SE")) {
                    if (getName) {
                        return R.string.sweden;
                    } else {
                        return R.mipmap.ic_sweden;
                    }
                }
                break;
            case 2644:
                if (countryCode.equals("SG")) {
                    if (getName) {
                        return R.string.singapore;
                    } else {
                        return R.mipmap.ic_singapore;
                    }
                }
                break;
            case 2676:
                if (countryCode.equals("TH")) {
                    if (getName) {
                        return R.string.thailand;
                    } else {
                        return R.mipmap.ic_thailand;
                    }
                }
                break;
            case 2686:
                if (countryCode.equals("TR")) {
                    if (getName) {
                        return R.string.turkey;
                    } else {
                        return R.mipmap.ic_turkey;
                    }
                }
                break;
            // When getName is false, this case reaches the break and the method returns -1.
            // getFlagResId then substitutes its default flag.
            case 2691:
                // Only a name exists for this code; no flag resource.
                if (countryCode.equals("TW")) {
                    if (getName) {
                        return R.string.taiwan;
                    }
                }
                break;
            case 2700:
                if (countryCode.equals("UA")) {
                    if (getName) {
                        return R.string.ukraine;
                    } else {
                        return R.mipmap.ic_ukraine;
                    }
                }
                break;
            case 2718:
                if (countryCode.equals("US")) {
                    if (getName) {
                        return R.string.america;
                    } else {
                        return R.mipmap.ic_america;
                    }
                }
                break;
            case 2724:
                // Only a name exists for this code; no flag resource.
                if (countryCode.equals("UY")) {
                    if (getName) {
                        return R.string.uruguay;
                    }
                }
                break;
            case 2725:
                if (countryCode.equals("UZ")) {
                    if (getName) {
                        return R.string.uzbekistan;
                    } else {
                        return R.mipmap.ic_uzbekistan;
                    }
                }
                break;
            case 2735:
                if (countryCode.equals("VE")) {
                    if (getName) {
                        return R.string.venezuela;
                    } else {
                        return R.mipmap.ic_venezuela;
                    }
                }
                break;
            case 2744:
                if (countryCode.equals("VN")) {
                    if (getName) {
                        return R.string.vietnam;
                    } else {
                        return R.mipmap.ic_vietnam;
                    }
                }
                break;
            case 2855:
                if (countryCode.equals("ZA")) {
                    if (getName) {
                        return R.string.south_africa;
                    } else {
                        return R.mipmap.ic_south_africa;
                    }
                }
                break;
            // Category key "MUSIC". Its name resource is multimedia and its icon is
            // icon_video_music, neither of which matches the key's spelling.
            case 73725445:
                if (countryCode.equals("MUSIC")) {
                    if (getName) {
                        return R.string.multimedia;
                    } else {
                        return R.mipmap.icon_video_music;
                    }
                }
                break;
            // Category key "SMART". It maps to the smart_location name and the ic_smart_server
            // icon.
            case 79011241:
                if (countryCode.equals("SMART")) {
                    if (getName) {
                        return R.string.smart_location;
                    } else {
                        return R.mipmap.ic_smart_server;
                    }
                }
                break;
        }
        // Single miss value for every failure path: no case label matched, a hash matched but
        // equals did not, or "TW"/"UY" was asked for a flag. Callers must compare against -1
        // before using the result as a resource id.
        return -1;
    }

    public static String buildApiUrl(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://");
        sb.append(domain);
        sb.append('/');
        sb.append(apiPath);
        sb.append("/v1/");
        // The url argument is appended unchanged, with no encoding or slash trimming. A leading
        // "/" in url therefore gives a double slash after "v1".
        sb.append(url);
        return sb.toString();
    }

    @NotNull
    public static String getCountryName(@NotNull Context context, @NotNull String countryCode) {
        // Locale.ROOT keeps the upper-casing locale-neutral, so a device language with special
        // case rules cannot change letters such as 'i' and cause a lookup miss.
        String upperCode = countryCode.toUpperCase(Locale.ROOT);
        // The true flag asks findCountryResId for the string resource rather than the flag mipmap.
        int resId = findCountryResId(upperCode, true);
        if (resId != -1) {
            // Unlike the static fields, the name is resolved with the context passed in on each
            // call. It therefore follows that context's current language.
            return context.getString(resId);
        }
        // On a miss the caller's original text is returned, not the upper-cased copy. For example
        // "xx" comes back as "xx", while "de" resolves to the germany string.
        return countryCode;
    }

    @NotNull
    public static String getFeedbackUrl() {
        // The feedback path comes from a string resource and is read on each call, so the returned
        // URL always uses the current domain value.
        String path = SuperVpn.getAppContext().getString(R.string.feedback_url);
        return buildApiUrl(path);
    }

    /**
     * Never returns -1. Unknown codes, and "TW" and "UY", which have no flag entry, get
     * ic_flag_default instead.
     */
    public static int getFlagResId(@NotNull String countryCode) {
        // Same locale-neutral upper-casing as getCountryName, so mixed-case codes such as "Us"
        // still find the US flag.
        String upperCode = countryCode.toUpperCase(Locale.ROOT);
        int resId = findCountryResId(upperCode, false);
        // A -1 here covers both unknown codes and the name-only entries for "TW" and "UY".
        if (resId == -1) {
            return R.mipmap.ic_flag_default;
        }
        return resId;
    }

    @NotNull
    public static String getTokenLoginUrl() {
        // The token-login path also comes from a string resource. It goes through buildApiUrl, so
        // it shares the domain and apiPath prefix used for feedback.
        String path = SuperVpn.getAppContext().getString(R.string.token_login_url);
        return buildApiUrl(path);
    }

    @NotNull
    public static String buildServerUrl(@NotNull String serverIP, @NotNull String order) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://");
        sb.append(serverIP);
        sb.append("/");
        sb.append(order);
        return sb.toString();
    }
}
