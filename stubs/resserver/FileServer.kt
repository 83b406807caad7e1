// Stand-in for the game's resource server (the CDN that DownloadFiles and installApk fetch from), which cannot
// be had here: serves the files under root over HTTP on 127.0.0.1 (port 0 = any free port), and answers
// "Range: bytes=N-" with the rest of the file from byte N, as a CDN does.
package resserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class FileServer(private val root: File, port: Int = 0) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { handle(it) }
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val file = File(root, exchange.requestURI.path.removePrefix("/"))
        if (!file.isFile || !file.canonicalPath.startsWith(root.canonicalPath + File.separator)) {
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
            return
        }
        val bytes = file.readBytes()
        val range = exchange.requestHeaders.getFirst("Range")?.let { Regex("bytes=(\\d+)-").find(it) }
        val from = range?.groupValues?.get(1)?.toInt()?.coerceAtMost(bytes.size) ?: 0
        val length = bytes.size - from
        exchange.sendResponseHeaders(if (range != null) 206 else 200, if (length == 0) -1 else length.toLong())
        exchange.responseBody.use { it.write(bytes, from, length) }
    }

    override fun close() = server.stop(0)
}
