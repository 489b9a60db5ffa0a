package app.paywall

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import android.os.Handler
import android.os.Looper
import app.invite.DalnetorSession
import app.invite.BackgroundTask
import org.json.JSONObject
import app.lira.OnboardingLoader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object WalletRepository {
    /** The wallet API's base URL: the system property dalnetor.backend points runs and tests at this machine. */
    @JvmStatic var baseUrl: String = System.getProperty("dalnetor.backend") ?: "https://app.example"

    /** Состояние кошелька для UI. null = неизвестно или нет сессии. */
    @JvmField
    val walletState: MutableState<Wallet?> = mutableStateOf(null)

    /**
     * A single thread means wallet fetches run one at a time, in submission order.
     */
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Без токена доступа сбрасывает walletState, иначе запускает
     * загрузку кошелька в фоновом потоке.
     */
    @JvmStatic
    fun refreshWallet() {
        val loader = OnboardingLoader(15)
        if (DalnetorSession.getAccessToken() == null) {
            walletState.value = null
            return
        }
        executor.execute(BackgroundTask(3, loader))
    }

    /** Загружает кошелёк с сервера; при коде ответа вне 2xx бросает исключение. */
    @JvmStatic
    @Throws(Exception::class)
    fun fetchWallet(): JSONObject {
        val url = URL("$baseUrl/api/money/wallet")
        val conn = (url.openConnection() as HttpURLConnection).apply {
            // 15 s to connect and 30 s per read; exceeding either throws from fetchWallet.
            connectTimeout = 15_000
            readTimeout = 30_000
        }
        val accessToken = DalnetorSession.getAccessToken()
        // The token is read again here and may have changed since refreshWallet checked it.
        // Without one, the request goes out with no Authorization header.
        if (accessToken != null) conn.setRequestProperty("Authorization", "Bearer $accessToken")
        try {
            val code = conn.responseCode
            // errorStream may be null, which leaves raw empty. Codes 300–399 read inputStream but
            // still throw below.
            val stream = if (code < 400) conn.inputStream else conn.errorStream
            val raw = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
                .orEmpty()
            if (code !in 200..299) {
                throw Exception("wallet $code")
            }
            val meResponse = JSONObject(raw)
            return meResponse
        } finally {
            // Runs on both return and throw.
            conn.disconnect()
        }
    }
}
