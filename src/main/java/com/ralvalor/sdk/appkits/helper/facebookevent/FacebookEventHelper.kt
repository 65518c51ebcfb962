/*
 * Declares an empty singleton object that has no members or behavior.
 */
package com.ralvalor.sdk.appkits.helper.facebookevent

object FacebookEventHelper
