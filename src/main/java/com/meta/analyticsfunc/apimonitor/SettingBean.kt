/*
 * A data holder for the monitor settings response, in which both levels may be null.
 */
package com.meta.analyticsfunc.apimonitor

/** The URL-monitor settings: the URLs whose calls are monitored. */
class SettingBean(val data: Data?) {
    class Data(val urls: List<String>?)
}
