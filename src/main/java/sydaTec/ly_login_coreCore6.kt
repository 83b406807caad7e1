/*
 * Runtime-visible method marker carrying a requestCode that sydaTec_2 matches reflectively.
 */
package sydaTec

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class ly_login_coreCore6(val requestCode: Int)
