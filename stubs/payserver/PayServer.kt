// Stand-in for the pay server (order creation and Google Play receipts), which cannot be had here.
// Listens on 127.0.0.1 (port 0 = any free port); point com.obrelin.payframework.ex FOREIGN_BASE_URL and
// PAY_BASE_URL at baseUrl. POST <base>/order or /union_order stores an order and answers a new unionOrderId;
// POST <base>/order/receipt/googlepay or /union_order/receipt/googlepay looks the purchase token up in the store
// (as the real server asks Google), finds its order by the purchase's obfuscatedAccountId, checks the product,
// marks the order paid and answers success. Replies: {"code":0|error,"data":"<json>","message":...} on one line.
package payserver

import com.android.billingclient.api.PlayStore
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class PayServer(port: Int = 0) : AutoCloseable {

    class Order(val productId: String) {
        @Volatile
        var paid = false
    }

    val orders = ConcurrentHashMap<String, Order>()
    private val nextId = AtomicInteger(1)
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { handle(it) }
        server.start()
    }

    fun createOrder(productId: String): String {
        val unionOrderId = "U" + nextId.getAndIncrement()
        orders[unionOrderId] = Order(productId)
        return unionOrderId
    }

    private fun handle(exchange: HttpExchange) {
        val body = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8).ifBlank { "{}" })
        val path = exchange.requestURI.path
        val reply = when {
            exchange.requestMethod != "POST" -> error(405, "method not allowed")
            path.endsWith("/receipt/googlepay") -> receipt(body)
            path.endsWith("/order") || path.endsWith("/union_order") ->
                if (body.optString("productId").isBlank()) error(1, "param error")
                else success(JSONObject().put("unionOrderId", createOrder(body.optString("productId"))))
            else -> error(404, "not found")
        }
        val bytes = reply.toString().toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun receipt(body: JSONObject): JSONObject {
        val receiptData = JSONObject(body.optString("receiptData", "{}"))
        val purchase = PlayStore.findPurchase(receiptData.optString("token"))
            ?: return error(2, "unknown purchase token")
        val order = orders[JSONObject(purchase.originalJson).optString("obfuscatedAccountId")]
            ?: return error(3, "order not found")
        if (order.productId != receiptData.optString("productId")) return error(4, "product does not match the order")
        order.paid = true
        return success(JSONObject())
    }

    private fun success(data: JSONObject) = JSONObject().put("code", 0).put("data", data.toString()).put("message", "success")

    private fun error(code: Int, message: String) = JSONObject().put("code", code).put("message", message)

    override fun close() = server.stop(0)
}
