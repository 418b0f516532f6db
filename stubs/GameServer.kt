/*
 * Stand-in for the game server (outside code, not part of this app). It serves the three calls
 * that the bid screen makes, on this machine's loopback, and works its answers out of the
 * requests: a wallet per unique_token that starts at a given balance, the bid limits it was
 * started with, today's date, a game status that is "0" for the game ids it was started with as
 * closed, and bid submissions that are summed and debited from the wallet.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.GameServerKt
 *        -Dexec.args="PORT BALANCE MIN_BID MAX_BID [CLOSED_GAME_ID ...]"   (defaults: 8080 1000 10 10000)
 */
package stubs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.LocalDate

class GameServer(
    private val startBalance: Int,
    private val minBid: Int,
    private val maxBid: Int,
    private val closedGames: Set<String> = emptySet()
) {
    private val wallets = HashMap<String, Int>()
    private lateinit var server: HttpServer

    /** Starts on the loopback at [port] (0: any free one) and gives the base URL to call. */
    fun start(port: Int): String {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/Bid_window_currentdate") { reply(it, ::bidWindow) }
        server.createContext("/starlinegamestatusApi") { reply(it, ::gameStatus) }
        server.createContext("/starlinegamebidSubmitApi") { reply(it, ::submitBids) }
        server.start()
        return "http://localhost:${server.address.port}/"
    }

    fun stop() = server.stop(0)

    private fun reply(exchange: HttpExchange, handle: (JsonObject) -> JsonObject) {
        val request = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
        val body = synchronized(wallets) { handle(request) }.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun token(request: JsonObject) = request.get("unique_token")?.asString.orEmpty()

    private fun answer(status: Boolean, msg: String) = JsonObject().apply {
        addProperty("status", status)
        addProperty("msg", msg)
    }

    private fun bidWindow(request: JsonObject): JsonObject {
        val user = token(request)
        if (user.isEmpty()) return answer(false, "Unknown user")
        return answer(true, "Bid window").apply {
            addProperty("wallet_amt", wallets.getOrPut(user) { startBalance })
            addProperty("min_bid_amount", minBid)
            addProperty("max_bid_amount", maxBid)
            addProperty("new_date", LocalDate.now().toString())
        }
    }

    private fun gameStatus(request: JsonObject): JsonObject {
        val closed = request.get("game_id")?.asString in closedGames
        return answer(true, if (closed) "Game is closed" else "Game is open").apply {
            addProperty("game_status", if (closed) "0" else "1")
        }
    }

    private fun submitBids(request: JsonObject): JsonObject {
        val bids = request.getAsJsonObject("new_result")
        val user = token(bids)
        if (user.isEmpty()) return answer(false, "Unknown user")
        val total = bids.getAsJsonArray("result").sumOf { it.asJsonObject.get("points").asString.toInt() }
        val wallet = wallets.getOrPut(user) { startBalance }
        if (total > wallet) return answer(false, "Insufficient balance: $total points, wallet $wallet")
        wallets[user] = wallet - total
        return answer(true, "Bid placed: $total points, wallet ${wallet - total}")
    }
}

fun main(args: Array<String>) {
    val numbers = listOf(8080, 1000, 10, 10000).mapIndexed { i, default -> args.getOrNull(i)?.toInt() ?: default }
    val url = GameServer(numbers[1], numbers[2], numbers[3], args.drop(4).toSet()).start(numbers[0])
    println("Game server stand-in at $url")
}
