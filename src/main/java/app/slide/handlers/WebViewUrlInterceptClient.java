/*
 * Intercepts localapi URLs that the web page navigates to and turns them into an activity result.
 * The query is parsed into key/value pairs, and a connection action carries the chosen server's
 * country, city, type, identifier and flags back to the caller. Every intercepted URL finishes the
 * web activity, and any other URL goes to the default WebView handling.
 */
package app.slide.handlers;

import android.content.Intent;
import android.util.ArrayMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdevo.vpn.connect.StatisticFilter;
import com.ixdevo.vpn.slide.WebViewActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class WebViewUrlInterceptClient extends WebViewClient {
   public final WebViewActivity activity;

   @Override
   public boolean shouldOverrideUrlLoading(@Nullable WebView view, @Nullable String url) {
      // The prefix test is case-sensitive, so only URLs starting with lowercase localapi are
      // intercepted.
      if (url != null && StringsKt.startsWith(url, "localapi", false)) {
         WebViewActivity webActivity = this.activity;

         try {
            // the query part after '?' holds the key=value parameters
            String query = url.substring(StringsKt.indexOf(url, "?", 0, false) + 1, url.length());
            List<String> pairs = StringsKt.split(query, new String[]{"&"}, false, 0);
            ArrayMap<String, String> params = new ArrayMap<>(10);

            // A repeated key keeps its last value. A pair without '=' gets an empty value.
            for (String pair : pairs) {
               List<String> parts = StringsKt.split(pair, new String[]{"="}, false, 0);
               // A split limit of 0 means no limit, so the pair a=b=c keeps only b as the value of
               // a.
               params.put(parts.get(0), parts.size() > 1 ? parts.get(1) : "");
            }

            String action = params.get("action");
            if (action != null && action.equals("connection")) {
               String countryCode = params.get("country_code");
               String city = params.get("city");
               String ssType = params.get("ss_type");
               String uuid = params.get("virgil");
               String isSpecial = params.get("is_special");
               String imgSrc = params.get("img_src");
               String cityName;
               if (city != null) {
                  // Dashes become spaces, so New-York becomes New York in both the intent extra
                  // and the log line.
                  cityName = StringsKt.replace(city, "-", " ", false);
               } else {
                  cityName = null;
               }

               Intent intent = new Intent();
               intent.putExtra("choose_city", cityName);
               intent.putExtra("key_country_code", countryCode);
               intent.putExtra("choose_uuid", uuid);
               intent.putExtra("key_type", ssType);
               // Only the exact text true sets the special flag; a missing or different value
               // gives false.
               intent.putExtra("key_city_special", Intrinsics.areEqual(isSpecial, "true"));
               intent.putExtra("key_special_flag", imgSrc);
               intent.putExtra("key_web_tag", webActivity.getTitleWithVersion());
               StatisticFilter.Companion.log("action", "select to connect " + cityName + " from web");
               // Result code 1 is set only for the connection action. Other actions finish without
               // a result set here.
               webActivity.setResult(1, intent);
            }
         } catch (Exception e) {
            // A parse failure is printed, and the activity still finishes through the finally
            // block.
            e.printStackTrace();
         } finally {
            webActivity.finish();
         }

         // Returning true tells the WebView not to load the localapi URL itself.
         return true;
      } else {
         return super.shouldOverrideUrlLoading(view, url);
      }
   }

   public WebViewUrlInterceptClient(WebViewActivity activity) {
      this.activity = activity;
   }
}
