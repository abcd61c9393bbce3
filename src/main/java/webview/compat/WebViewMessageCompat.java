/*
 * Exposes static WebView helpers that first check a feature flag and then forward the call to the
 * WebView provider. For per-view calls, a factory from ProviderRegistry creates a boundary
 * provider for the given WebView, which is wrapped in a WebViewProviderFacade that receives the
 * request. The current WebView package is read from a helper on Android O and above, and through
 * reflection on older releases.
 */
package webview.compat;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import webview.internal.FeatureFlags;
import webview.internal.PackageInfoHelper;
import webview.internal.ProviderRegistry;
import webview.internal.WebViewProviderFacade;
import webview.internal.WebViewProviderFactory;

/**
 * Compatibility WebView message methods
 */

public abstract class WebViewMessageCompat {

    private static final Uri EMPTY_URI = Uri.parse("");
    private static final Uri ANY_ORIGIN_URI = Uri.parse("*");

    public static void addWebMessageListener(WebView webview, String jsObjectName, Set<String> allowedOriginRules, MessageListener listener) {
        // Unsupported features throw the exception from FeatureFlags before any provider is
        // created.
        if (!FeatureFlags.MESSAGE_LISTENER.isSupported()) {
            throw FeatureFlags.createUnsupportedException();
        }

        WebViewProviderFacade provider = getProviderFacade(webview);
        // The origin rules are copied into a String array for the facade; an empty set yields an
        // empty array.
        provider.addWebMessageListener(jsObjectName, allowedOriginRules.toArray(new String[0]), listener);
    }

    public static PackageInfo getCurrentWebViewPackage() {
        // On releases below O a reflection failure yields null, so callers must handle a null
        // package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PackageInfoHelper.getCurrentPackageInfo();
        } else {
            try {
                return fetchLoadedPackageInfo();
            } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException exception) {
                return null;
            }
        }
    }

    public static boolean isMultiProcessEnabled2() {
        if (!FeatureFlags.MULTI_PROCESS.isSupported()) {
            throw FeatureFlags.createUnsupportedException();
        }

        // Reads the multi-process state from the factory's statics rather than from a per-WebView
        // provider.
        WebViewProviderFactory factory = getFactoryProvider();
        return factory.getStatics().isMultiProcessEnabled();
    }

    public static void removeWebMessageListener(WebView webview, String jsObjectName) {
        if (!FeatureFlags.MESSAGE_LISTENER.isSupported()) {
            throw FeatureFlags.createUnsupportedException();
        }

        WebViewProviderFacade provider = getProviderFacade(webview);
        provider.removeWebMessageListener(jsObjectName);
    }

    public static void setFeatureEnabled(WebView webview, boolean enable) {
        if (!FeatureFlags.FEATURE_TOGGLE.isSupported()) {
            throw FeatureFlags.createUnsupportedException();
        }

        WebViewProviderFacade provider = getProviderFacade(webview);
        provider.setFeatureEnabled(enable);
    }

    private static WebViewProviderBoundaryInterface createWebViewProvider(WebView webview) {
        WebViewProviderFactory factory = getFactoryProvider();
        return factory.createWebView(webview);
    }

    // Reads the loaded WebView package through the hidden WebViewFactory API.
    private static PackageInfo fetchLoadedPackageInfo()
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> webViewFactory = Class.forName("android.webkit.WebViewFactory");
        Method getLoadedPackageInfoMethod = webViewFactory.getMethod("getLoadedPackageInfo");
        return (PackageInfo) getLoadedPackageInfoMethod.invoke(null /* static object */);
    }

    /**
     * Builds a new provider and facade on every call; nothing in this class caches them, so each
     * public method asks the factory again.
     */
    private static WebViewProviderFacade getProviderFacade(WebView webview) {
        return new WebViewProviderFacade(createWebViewProvider(webview));
    }

    private static WebViewProviderFactory getFactoryProvider() {
        return ProviderRegistry.getFactory();
    }

    /**
     * Callback passed to the facade, receiving the posting WebView, the message, its source
     * origin, whether it came from the main frame, and a proxy to reply through.
     */
    public interface MessageListener {
        void onPostMessage(WebView webView, WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame, ReplyProxyCompat replyProxy);
    }
}
