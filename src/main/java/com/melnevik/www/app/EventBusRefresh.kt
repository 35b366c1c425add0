/*
 * Event object that carries a type string; type_refresh_home is the only predefined type value.
 */
package com.melnevik.www.app

class EventBusRefresh(var type: String) {

    companion object {
        val type_refresh_home = "type_refresh_home"

    }

}
