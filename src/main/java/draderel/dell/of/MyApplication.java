/*
 * Initializes OpenFeint when the process starts, using the credentials in OfInfo and an empty
 * delegate. It then reads the appstore property from OpenFeint's internal properties and maps it
 * to VersionInfo.AppStore. The property is read only after initialize, from the same internal
 * instance.
 */
package draderel.dell.of;

import android.app.Application;
import android.util.Log;

import java.util.Properties;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.internal.OpenFeintInternal;

public class MyApplication extends Application {

	public void onCreate() {
		super.onCreate();

		OpenFeintDelegate dg = new OpenFeintDelegate() {
		};

		OpenFeintSettings settings = new OpenFeintSettings(OfInfo.AppName,
				OfInfo.Product_Key, OfInfo.Product_Secret,
				OfInfo.Client_Application_ID);

		OpenFeint.initialize(this, settings, dg);

		// 读取应用商店标识
		OpenFeintInternal ofi = OpenFeintInternal.getInstance();
		Properties p = ofi.getInternalProperties();
		String appstore = p.getProperty("appstore");
		Log.i("Application", String.valueOf(appstore));
		// A missing or unrecognized value, including null, matches none of these and falls back to
		// Default.
		if ("mm".equals(appstore)) {
			VersionInfo.appstore = VersionInfo.AppStore.MM;
		} else if ("estore".equals(appstore)) {
			VersionInfo.appstore = VersionInfo.AppStore.eStore;
		} else if ("wostore".equals(appstore)) {
			VersionInfo.appstore = VersionInfo.AppStore.woStore;
		} else {
			VersionInfo.appstore = VersionInfo.AppStore.Default;
		}
		VersionInfo.VersionConvert(); // 应用商店信息已确定，此处做最终版本的转换

	}

}
