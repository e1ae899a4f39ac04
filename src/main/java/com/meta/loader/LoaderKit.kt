package com.meta.loader

import android.os.Handler
import android.os.Looper
import com.meta.p4n.trace.L
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.zip.ZipFile
import kotlin.concurrent.thread

/** A logger whose lines start with its tag. */
class Logger(private val tag: String) {
    fun i(vararg msg: Any?) = L.i(tag, *msg)

    fun e(vararg msg: Any?) = L.e(tag, *msg)
}

fun newLogger(tag: String) = Logger(tag)

fun readFileText(file: File) = file.readText()

fun readJsonFile(file: File) = JSONObject(readFileText(file))

fun writeJsonFile(json: JSONObject, file: File) {
    file.parentFile?.mkdirs()
    file.writeText(json.toString())
}

/** Runs [block] on a thread of its own once [delayMillis] has passed. */
fun runDelayed(delayMillis: Long, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed({ thread(name = "loader") { block() } }, delayMillis)
}

/** A server's answer: its status code and text. */
class InfoResponse(val code: Int, private val text: String?) {
    /** The text as JSON; null when the request failed or the text is not JSON. */
    fun body(): JSONObject? = text?.let { runCatching { JSONObject(it) }.getOrNull() }
}

private fun String.open(): HttpURLConnection = (URL(this).openConnection() as HttpURLConnection).apply {
    connectTimeout = 10_000
    readTimeout = 10_000
}

/** Posts [body], a query-string form, to this URL. */
fun String.requestInfo(body: String): InfoResponse = runCatching {
    val connection = open()
    connection.doOutput = true
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    connection.outputStream.use { it.write(body.toByteArray()) }
    val code = connection.responseCode
    InfoResponse(code, if (code == 200) connection.inputStream.bufferedReader().use { it.readText() } else null)
}.getOrElse { InfoResponse(-1, null) }

/** Downloads this URL into [target]; false when the server has no such file. */
fun String.downloadFile(target: File): Boolean {
    val connection = open()
    if (connection.responseCode != 200) return false
    target.parentFile?.mkdirs()
    connection.inputStream.use { input -> target.outputStream().use { input.copyTo(it) } }
    return true
}

fun isValidZip(file: File) = runCatching { ZipFile(file).use { it.size() > 0 } }.getOrDefault(false)

/** The SHA-256 of the file's content, in hex. */
fun File.computeHash(): String =
    MessageDigest.getInstance("SHA-256").digest(readBytes()).joinToString("") { "%02x".format(it) }
