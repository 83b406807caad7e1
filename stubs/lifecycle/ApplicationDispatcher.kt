package lifecycle

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration

/**
 * Stand-in for the outside `lifecycle.ApplicationDispatcher` (no registry serves it), used by
 * com.talletra ProxyApplication and AppConfig: the host application hands its lifecycle on to the
 * applications added to it.
 */
object ApplicationDispatcher {

    private var host: Application? = null
    private val applications = ArrayList<Application>()

    @JvmStatic
    fun attach(application: Application) {
        host = application
    }

    @JvmStatic
    fun addApplication(application: Application) {
        applications.add(application)
    }

    /** Gives each added application the host's base context (attachBaseContext is protected). */
    @JvmStatic
    fun dispatchAttachBaseContext() {
        val base = host?.baseContext ?: return
        val attach = ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
        attach.isAccessible = true
        applications.forEach { attach.invoke(it, base) }
    }

    @JvmStatic
    fun dispatchCreate() = applications.forEach { it.onCreate() }

    @JvmStatic
    fun dispatchTrimMemory(level: Int) = applications.forEach { it.onTrimMemory(level) }

    @JvmStatic
    fun dispatchConfigurationChanged(newConfig: Configuration) = applications.forEach { it.onConfigurationChanged(newConfig) }

    @JvmStatic
    fun dispatchLowMemory() = applications.forEach { it.onLowMemory() }

    @JvmStatic
    fun dispatchTerminate() = applications.forEach { it.onTerminate() }
}
