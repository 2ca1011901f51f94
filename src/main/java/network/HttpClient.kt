package network

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.dalretec.diamicropen.R
import com.dalretec.diamicropen.data.api.ApiService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Один Retrofit-клиент для всего API: лицензия, данные ручки, архив и глюкоза.
 * Адрес сервера берётся из настройки api_base_url (строковый ресурс) при старте приложения.
 */
object HttpClient {
    lateinit var api: ApiService
        private set

    fun init(context: Context) {
        setBaseUrl(context.getString(R.string.api_base_url))
    }

    @VisibleForTesting
    fun setBaseUrl(baseUrl: String) {
        api = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
