// Stand-in for the Telegram bot's server, on 127.0.0.1 only. Each line "/connect NAME" on standard
// input prints what the bot's /connect reply holds: the server's address and a fresh one-time code.
// POST /api/register {code, device} pairs a phone; POST /api/upload takes its records.
package bot

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class BotServer(port: Int) {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val codes = HashMap<String, String>()
    private val usedCodes = HashSet<String>()
    private val tokens = HashMap<String, String>()

    /** Every record uploaded so far. */
    @JvmField val received = ArrayList<JSONObject>()

    val address get() = "http://127.0.0.1:${http.address.port}"

    init {
        http.createContext("/api/register") { exchange -> reply(exchange) { register(JSONObject(it)) } }
        http.createContext("/api/upload") { exchange ->
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            reply(exchange) { upload(token, JSONObject(it).getJSONArray("records")) }
        }
        http.start()
    }

    /** The bot's answer to /connect from this user. */
    @Synchronized fun connect(name: String): String {
        val code = UUID.randomUUID().toString().take(8)
        codes[code] = name
        return JSONObject().put("server", address).put("code", code).toString()
    }

    fun stop() = http.stop(0)

    @Synchronized private fun register(request: JSONObject): Pair<Int, JSONObject> {
        val code = request.getString("code")
        val name = codes.remove(code)
            ?: return 403 to JSONObject().put("error", if (usedCodes.contains(code)) "код уже использован" else "неизвестный код")
        usedCodes.add(code)
        val token = UUID.randomUUID().toString()
        tokens[token] = name
        println("$name paired ${request.optString("device")}")
        return 200 to JSONObject().put("token", token).put("first_name", name)
    }

    @Synchronized private fun upload(token: String?, records: JSONArray): Pair<Int, JSONObject> {
        val name = tokens[token] ?: return 401 to JSONObject().put("error", "неизвестный токен")
        println("$name uploaded ${records.length()} records")
        for (i in 0 until records.length()) {
            println("  ${records.getJSONObject(i)}")
            received.add(records.getJSONObject(i))
        }
        return 200 to JSONObject().put("accepted", records.length())
    }

    private fun reply(exchange: HttpExchange, handle: (String) -> Pair<Int, JSONObject>) {
        val (status, body) = handle(exchange.requestBody.bufferedReader().readText())
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        @JvmStatic fun main(args: Array<String>) {
            val server = BotServer(args.firstOrNull()?.toInt() ?: 8080)
            println("Bot server at ${server.address}. Type /connect NAME for a code.")
            for (line in generateSequence(::readLine)) {
                if (line.startsWith("/connect")) println(server.connect(line.removePrefix("/connect").trim().ifEmpty { "User" }))
            }
            server.stop()
        }
    }
}
