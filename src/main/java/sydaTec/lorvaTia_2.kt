/*
 * Runtime-visible method marker carrying a requestCode that sydaTec_2 matches reflectively.
 */
package sydaTec

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class lorvaTia_2(val requestCode: Int)
