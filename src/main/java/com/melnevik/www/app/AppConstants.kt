/*
 * Declares a singleton object that has no members, fields or behaviour.
 */
package com.melnevik.www.app

object AppConstants
