/*
 * Declares an empty singleton object.
 */
package dalnonix

object Constants
