/*
 * Declares the backend calls as suspend functions for Retrofit, which turns them into HTTP
 * requests against relative paths under the client's base URL. Most of them go to a few PHP
 * scripts, and a defaulted action query parameter picks the operation inside each script. Writes
 * use form-encoded bodies, while vendor_id travels in the query string. Every call except login
 * carries vendor_id. Each method returns Response, so callers must check the HTTP status and a
 * possibly null body themselves rather than relying on an exception.
 */
package com.example.lbbill.data.api

import com.example.lbbill.data.model.CheckoutResponse
import com.example.lbbill.data.model.CommonApiResponse
import com.example.lbbill.data.model.Customer
import com.example.lbbill.data.model.CustomerDueInvoice
import com.example.lbbill.data.model.CustomerListResponse
import com.example.lbbill.data.model.CustomerSaveResponse
import com.example.lbbill.data.model.DashboardStatistics
import com.example.lbbill.data.model.InvoiceListResponse
import com.example.lbbill.data.model.LoginRequest
import com.example.lbbill.data.model.LoginResponse
import com.example.lbbill.data.model.ProductAddResponse
import com.example.lbbill.data.model.ProductListResponse
import com.example.lbbill.data.model.ProfileResponse
import com.example.lbbill.data.model.StockAdjustmentResponse
import com.example.lbbill.data.model.WholesaleProductAddResponse
import com.example.lbbill.data.model.WholesaleProductListResponse
import com.example.lbbill.data.model.WholesaleShopAddResponse
import com.example.lbbill.data.model.WholesaleShopListResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Because action comes first and has a default, callers must pass the later arguments by name to
 * keep the default; a positional Int cannot fill the action String slot.
 */
interface ApiService {

    // Authentication
    @POST("auth.php")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>

    // Customers
    @GET("customers.php")
    suspend fun getCustomers(
        @Query("vendor_id") vendorId: Int,
        @Query("mobile") mobile: String? = null
    ): Response<CustomerListResponse>

    /**
     * Unlike the .php endpoints, this path-style route returns a bare JSON list instead of a
     * wrapper object. A null query leaves q out of the URL entirely.
     */
    @GET("customers/search")
    suspend fun searchCustomers(
        @Query("vendor_id") vendorId: Int,
        @Query("q") query: String? = null
    ): Response<List<Customer>>

    /**
     * Retrofit substitutes customerId into {id}, so customer 42 requests
     * customers/42/due-invoices?vendor_id=….
     */
    @GET("customers/{id}/due-invoices")
    suspend fun getCustomerDueInvoices(
        @Path("id") customerId: Int,
        @Query("vendor_id") vendorId: Int
    ): Response<List<CustomerDueInvoice>>

    /**
     * Sending action as a query while the data goes in the form body lets this share customers.php
     * with getCustomers. Retrofit leaves out a null address field entirely rather than sending an
     * empty one.
     */
    @FormUrlEncoded
    @POST("customers.php")
    suspend fun addCustomer(
        @Query("action") action: String = "save",
        @Query("vendor_id") vendorId: Int,
        @Field("name") name: String,
        @Field("mobile") mobile: String,
        @Field("address") address: String?
    ): Response<CustomerSaveResponse>

    // Billing
    @GET("billing.php")
    suspend fun getInvoices(
        @Query("vendor_id") vendorId: Int
    ): Response<InvoiceListResponse>

    /**
     * cartData entries are merged into the same form body as the named fields, with each key sent
     * as a field name exactly as given. Its map type holds no null values, and Retrofit does not
     * allow null values in a FieldMap. Form fields are strings, so noGst goes as "0" or "1" and
     * discountValue as an integer. A null paidAmount, dueDate, customerMobile or customerAddress
     * is left out of the request.
     */
    @FormUrlEncoded
    @POST("billing.php")
    suspend fun checkout(
        @Query("action") action: String = "checkout",
        @Query("vendor_id") vendorId: Int,
        @Field("customer_name") customerName: String,
        @Field("customer_mobile") customerMobile: String?,
        @Field("customer_address") customerAddress: String?,
        @Field("payment_mode") paymentMode: String,
        @Field("due_date") dueDate: String?,
        @Field("discount_type") discountType: String,
        @Field("discount_value") discountValue: Int,
        @Field("no_gst") noGst: Int,
        @Field("paid_amount") paidAmount: Double?,
        @FieldMap cartData: Map<String, String>
    ): Response<CheckoutResponse>

    // Products
    @GET("products.php")
    suspend fun getProducts(
        @Query("vendor_id") vendorId: Int,
        @Query("query") query: String? = null
    ): Response<ProductListResponse>

    /**
     * Doubles are sent in their Kotlin string form, so a price of 12.5 becomes "12.5". A null
     * imageBase64 drops the field from the request.
     */
    @FormUrlEncoded
    @POST("products.php")
    suspend fun addProduct(
        @Query("action") action: String = "add",
        @Query("vendor_id") vendorId: Int,
        @Field("title") title: String,
        @Field("price") price: Double,
        @Field("stock") stock: Int,
        @Field("gst_rate") gstRate: Double,
        @Field("qr_key") qrKey: String,
        @Field("image_base64") imageBase64: String?
    ): Response<ProductAddResponse>

    /**
     * type and notes are sent as given; a null notes is left out of the form.
     */
    @FormUrlEncoded
    @POST("products.php")
    suspend fun adjustStock(
        @Query("action") action: String = "adjust_stock",
        @Query("vendor_id") vendorId: Int,
        @Field("product_id") productId: Int,
        @Field("qty") qty: Int,
        @Field("type") type: String,
        @Field("notes") notes: String?
    ): Response<StockAdjustmentResponse>

    // Profile
    @GET("vendor_profile.php")
    suspend fun getProfile(
        @Query("vendor_id") vendorId: Int
    ): Response<ProfileResponse>

    /**
     * The address and gst_number fields are sent only when non-null, so the server cannot tell a
     * null from a field that was never part of the form.
     */
    @FormUrlEncoded
    @POST("vendor_profile.php")
    suspend fun updateProfile(
        @Query("action") action: String = "update",
        @Query("vendor_id") vendorId: Int,
        @Field("vendor_name") vendorName: String,
        @Field("shop_name") shopName: String,
        @Field("mobile") mobile: String,
        @Field("email") email: String,
        @Field("address") address: String?,
        @Field("gst_number") gstNumber: String?
    ): Response<CommonApiResponse>

    /**
     * Replaces the vendor's password; the old one is checked by the caller first.
     */
    @FormUrlEncoded
    @POST("vendor_profile.php")
    suspend fun changePassword(
        @Query("action") action: String = "change_password",
        @Query("vendor_id") vendorId: Int,
        @Field("new_password") newPassword: String
    ): Response<CommonApiResponse>

    // Dashboard
    @GET("dashboard/statistics")
    suspend fun getDashboardStatistics(
        @Query("vendor_id") vendorId: Int
    ): Response<DashboardStatistics>

    // Wholesale
    @GET("wholesale.php")
    suspend fun getWholesaleShops(
        @Query("action") action: String = "shops",
        @Query("vendor_id") vendorId: Int
    ): Response<WholesaleShopListResponse>

    /**
     * Shares wholesale.php with the other wholesale calls, and only the action value tells them
     * apart.
     */
    @FormUrlEncoded
    @POST("wholesale.php")
    suspend fun addWholesaleShop(
        @Query("action") action: String = "add_shop",
        @Query("vendor_id") vendorId: Int,
        @Field("shop_name") shopName: String,
        @Field("mobile") mobile: String
    ): Response<WholesaleShopAddResponse>

    /**
     * action goes in the query string here as well, so the request is
     * wholesale.php?action=products&vendor_id=…&shop_id=….
     */
    @GET("wholesale.php")
    suspend fun getWholesaleProducts(
        @Query("action") action: String = "products",
        @Query("vendor_id") vendorId: Int,
        @Query("shop_id") shopId: Int
    ): Response<WholesaleProductListResponse>

    /**
     * Because imageBase64 defaults to a string rather than null, the image_base64 field is always
     * present in this form, unlike in addProduct.
     */
    @FormUrlEncoded
    @POST("wholesale.php")
    suspend fun addWholesaleProduct(
        @Query("action") action: String = "add_product",
        @Query("vendor_id") vendorId: Int,
        @Field("wholesale_shop_id") wholesaleShopId: Int,
        @Field("product_name") productName: String,
        @Field("custom_product_id") customProductId: String,
        @Field("wholesale_price") wholesalePrice: Double,
        @Field("image_base64") imageBase64: String = ""
    ): Response<WholesaleProductAddResponse>
}
