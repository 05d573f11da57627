/*
 * A small JSON-over-HTTP client for the bot server. registerByCode and upload each build a body
 * and send it through post. post adds the bearer token when one is set and returns the reply
 * parsed as a JSON object.
 */
package app.health.setup

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/**
 * The bot server's API. An HTTP error becomes an IOException whose message is the server's reason.
 */
internal class ServerApi(private val server: String, private val token: String?) {

    fun registerByCode(code: String, deviceName: String): JSONObject =
        post("/api/register", JSONObject().put("code", code).put("device", deviceName))

    fun upload(records: JSONArray): JSONObject = post("/api/upload", JSONObject().put("records", records))

    private fun post(path: String, body: JSONObject): JSONObject {
        // trimEnd drops trailing slashes from server, so the path's own leading slash is not
        // doubled.
        val connection = URL(server.trimEnd('/') + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            // Any status below 400 is read from inputStream as success; 400 and above is read from
            // errorStream.
            val ok = connection.responseCode < 400
            val text = (if (ok) connection.inputStream else connection.errorStream).bufferedReader().use { it.readText() }
            if (!ok) {
                // If the error body is not JSON or has no "error" string, the message falls back
                // to the status, for example "HTTP 502".
                throw IOException(runCatching { JSONObject(text).getString("error") }.getOrDefault("HTTP ${connection.responseCode}"))
            }
            return JSONObject(text)
        } finally {
            connection.disconnect()
        }
    }
}
