/*
 * Decides whether a URL's host is allowed for the bridge. The static whitelist is loaded lazily
 * from WebViewConfig's safeDomains and also cached under "bridge_white_list". When the config has
 * no domains, the last cached list is used instead. Any error during the check counts as not
 * allowed.
 */
package osdk.inner.webview_impl.domain;

import android.net.Uri;

import com.bytedance.osdk.inner.host_api.host.ALogger;
import com.bytedance.osdk.inner.host_api.host.CachedDataUtils;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import osdk.inner.webview_impl.config.WebViewConfig;

public class DomainUtil {
    /**
     * Stays null until loadWhitelist finds domains in the config. Once set, isWhitelisted never
     * reloads it.
     */
    public static List<String> whitelist;

    public static boolean isWhitelisted(final String url) {
        try {
            if (whitelist == null) {
                loadWhitelist();
            }
            List<String> list = null;
            if(whitelist != null){
                // Entries are logged joined with no separator.
                StringBuilder whitelistStr = new StringBuilder();
                for(int i = 0;i<whitelist.size();i++){
                    whitelistStr.append(whitelist.get(i));
                }
                ALogger.d("DomainUtil","getWhitelist is "+whitelistStr.toString());
                list = whitelist;
            }else{
                list = CachedDataUtils.getList("bridge_white_list");
            }
            if (list == null) {
                return false;
            }
            String host = Uri.parse(url).getHost();
            // A URL with no host, such as "about:blank", is always rejected.
            if(host == null){return false;}
            host = host.toLowerCase(Locale.ROOT);
            // An entry matches as a domain equal to or above the host; an entry that is not a plain
            // domain also matches as a pattern matching the whole host. An entry written as a URL
            // stands for its host, and one that is no valid pattern matches only as a domain.
            for (int i = 0; i < list.size(); i++) {
                String entry = list.get(i);
                if (entry != null) {
                    // For a URL-form entry with no host, String.valueOf gives the text "null",
                    // which then acts as a domain.
                    String domain = (entry.contains("://") ? String.valueOf(Uri.parse(entry).getHost()) : entry).toLowerCase(Locale.ROOT);
                    // The dot keeps "example.com" from matching "badexample.com", while
                    // "a.example.com" does match.
                    if (host.equals(domain) || host.endsWith("." + domain)) {
                        return true;
                    }
                    try {
                        if (!entry.matches("[A-Za-z0-9.-]+") && Pattern.compile(entry, Pattern.CASE_INSENSITIVE).matcher(host).matches()) {
                            return true;
                        }
                    } catch (PatternSyntaxException ignore) {
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies the config domains into the static field and writes them to the cache for later
     * fallback.
     */
    public static void loadWhitelist() {
        List<String> safeDomains = WebViewConfig.getConfig().safeDomains;

         // Config without domains leaves whitelist null, so each later isWhitelisted call tries
         // loading again.
         if (safeDomains == null) {
            return;
        }

        try {
            whitelist = safeDomains;
            StringBuilder whitelistStr = new StringBuilder();
            for (String key : whitelist) {
                whitelistStr.append(key);
            }
            ALogger.d("DomainUtil","getWhitelist is "+whitelistStr);
            CachedDataUtils.setList("bridge_white_list", whitelist);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
