/*
 * Holds the dashboard's server-backed data as StateFlows of UiState, plus an in-memory cart and a
 * per-customer map of due invoices. Each fetch launches a coroutine on viewModelScope, publishes
 * Loading, calls the API with the vendor id from the current session and then publishes Success or
 * Error. Add and adjust calls publish no state of their own; they report through an onComplete
 * callback and, on success, re-fetch the list they changed. Checkout sends the cart as indexed
 * form fields and takes the sent items out of the cart only after the server confirms.
 * Construction starts the first loads, so the flows begin filling as soon as the ViewModel exists.
 */
package com.example.lbbill.ui.dashboard

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.lbbill.data.api.RetrofitClient
import com.example.lbbill.data.model.CheckoutResponse
import com.example.lbbill.data.model.Customer
import com.example.lbbill.data.model.CustomerDueInvoice
import com.example.lbbill.data.model.DashboardStatistics
import com.example.lbbill.data.model.Invoice
import com.example.lbbill.data.model.Product
import com.example.lbbill.data.model.User
import com.example.lbbill.data.model.WholesaleProduct
import com.example.lbbill.data.model.WholesaleShop
import com.example.lbbill.data.repository.SessionManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The session manager is the only source of the vendor id, and it is read again on every request
 * rather than cached.
 */
class DashboardViewModel(private val sessionManager: SessionManager) : ViewModel() {

    /**
     * Read once at construction, so this value does not follow later changes to the stored
     * session, unlike getVendorId, which asks the session manager each time.
     */
    val userSession: User? = sessionManager.getUserSession()

    /**
     * Every list state starts as Loading, so the UI shows a loading state until the first response
     * for that list arrives.
     */
    private val _statsState = MutableStateFlow<UiState<DashboardStatistics>>(UiState.Loading)
    val statsState: StateFlow<UiState<DashboardStatistics>> = _statsState

    private val _productsState = MutableStateFlow<UiState<List<Product>>>(UiState.Loading)
    val productsState: StateFlow<UiState<List<Product>>> = _productsState

    private val _wholesaleShopsState = MutableStateFlow<UiState<List<WholesaleShop>>>(UiState.Loading)
    val wholesaleShopsState: StateFlow<UiState<List<WholesaleShop>>> = _wholesaleShopsState

    /**
     * Not loaded by refreshDashboard, so this stays Loading until fetchWholesaleProducts is first
     * called for a shop.
     */
    private val _wholesaleProductsState = MutableStateFlow<UiState<List<WholesaleProduct>>>(UiState.Loading)
    val wholesaleProductsState: StateFlow<UiState<List<WholesaleProduct>>> = _wholesaleProductsState

    private val _invoicesState = MutableStateFlow<UiState<List<Invoice>>>(UiState.Loading)
    val invoicesState: StateFlow<UiState<List<Invoice>>> = _invoicesState

    private val _customersState = MutableStateFlow<UiState<List<Customer>>>(UiState.Loading)
    val customersState: StateFlow<UiState<List<Customer>>> = _customersState

    /**
     * Each product id appears at most once, because addToCart merges repeats. Each quantity is at
     * least 1, because removeFromCart drops an entry instead of storing 0. A snapshot list lets
     * Compose recompose on every change.
     */
    val cart = mutableStateListOf<Pair<Product, Int>>() // product, quantity

    init {
        // The five fetches each launch their own coroutine, so their responses can arrive in any
        // order.
        refreshDashboard()
    }

    fun getVendorId(): Int {
        // Every request is scoped by this id. With no stored session this throws, and the caller's
        // catch reports the message instead of sending a request.
        return sessionManager.getUserSession()?.id ?: throw IllegalStateException("Session expired. Please log in again.")
    }

    /**
     * Does not reload wholesale products or due invoices; those are loaded only on demand.
     */
    fun refreshDashboard() {
        fetchDashboardStatistics()
        fetchProducts()
        fetchWholesaleShops()
        fetchInvoices()
        fetchCustomers()
    }

    fun fetchDashboardStatistics() {
        viewModelScope.launch {
            // Setting Loading first replaces any earlier Success, so a reload drops the previously
            // shown data until the response arrives.
            _statsState.value = UiState.Loading
            try {
                val response = RetrofitClient.apiService.getDashboardStatistics(getVendorId())
                // Success needs both a 2xx code and a non-null body. Any other response gets a
                // fixed message, and the server's error body is not read here.
                if (response.isSuccessful && response.body() != null) {
                    _statsState.value = UiState.Success(response.body()!!)
                } else {
                    _statsState.value = UiState.Error("Failed to load statistics")
                }
            } catch (e: Exception) {
                // Besides network failures, this also catches the session check in getVendorId, so
                // an expired session ends up as an Error carrying that message.
                _statsState.value = UiState.Error(e.message ?: "Network error")
            }
        }
    }

    fun fetchProducts() {
        viewModelScope.launch {
            _productsState.value = UiState.Loading
            try {
                val response = RetrofitClient.apiService.getProducts(getVendorId())
                if (response.isSuccessful && response.body() != null) {
                    // The response body wraps the list, and only its products field is published.
                    _productsState.value = UiState.Success(response.body()!!.products)
                } else {
                    _productsState.value = UiState.Error("Failed to load products")
                }
            } catch (e: Exception) {
                _productsState.value = UiState.Error(e.message ?: "Network error")
            }
        }
    }

    /**
     * Publishes no state of its own. The result reaches the caller only through onComplete, which
     * runs inside the viewModelScope coroutine.
     */
    fun addProduct(title: String, price: Double, stock: Int, gstRate: Double, qrKey: String, imageBase64: String, onComplete: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            try {
                val response = RetrofitClient.apiService.addProduct(
                    vendorId = getVendorId(),
                    title = title,
                    price = price,
                    stock = stock,
                    gstRate = gstRate,
                    qrKey = qrKey,
                    imageBase64 = imageBase64
                )
                // A 2xx reply counts as success only when the body's status is exactly "success";
                // any other status falls through to the else branch with the body's message.
                if (response.isSuccessful && response.body() != null && response.body()?.status == "success") {
                    // fetchProducts launches a separate coroutine, so onComplete below runs before
                    // the reloaded list arrives.
                    fetchProducts() // reload
                    onComplete(true, response.body()!!.message)
                } else {
                    // The message comes from the error body's JSON "message" field when there is
                    // one. For example, a 422 with {"message":"Duplicate"} gives "Duplicate", a
                    // 422 with a non-JSON body gives "Server error: 422", and a missing body
                    // parses as {} and gives the same fallback.
                    val errorMsg = if (!response.isSuccessful) {
                        try {
                            val errorObj = org.json.JSONObject(response.errorBody()?.string() ?: "{}")
                            errorObj.optString("message", "Server error: ${response.code()}")
                        } catch (e: Exception) {
                            "Server error: ${response.code()}"
                        }
                    } else {
                        // Reached on a 2xx reply whose body is null or whose status is not
                        // "success".
                        response.body()?.message ?: "Failed to add product"
                    }
                    onComplete(false, errorMsg)
                }
            } catch (e: Exception) {
                onComplete(false, e.message ?: "Network error")
            }
        }
    }

    fun fetchWholesaleShops() {
        viewModelScope.launch {
            _wholesaleShopsState.value = UiState.Loading
            try {
                // The shop list shows only this vendor's shops, since every request carries the
                // vendor id from getVendorId.
                val response = RetrofitClient.apiService.getWholesaleShops(vendorId = getVendorId())
                if (response.isSuccessful && response.body() != null) {
                    _wholesaleShopsState.value = UiState.Success(response.body()!!.shops)
                } else {
                    _wholesaleShopsState.value = UiState.Error("Failed to load wholesale shops")
                }
            } catch (e: Exception) {
                _wholesaleShopsState.value = UiState.Error(e.message ?: "Network error")
            }
        }
    }

    fun addWholesaleShop(shopName: String, mobile: String, onComplete: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            try {
                val response = RetrofitClient.apiService.addWholesaleShop(
                    vendorId = getVendorId(),
                    shopName = shopName,
                    mobile = mobile
                )
                if (response.isSuccessful && response.body() != null && response.body()?.status == "success") {
                    // Only the shop list is reloaded; the other dashboard states are left as they
                    // are.
                    fetchWholesaleShops()
                    onComplete(true, response.body()!!.message)
                } else {
                    val errorMsg = if (!response.isSuccessful) {
                        try {
                            val errorObj = org.json.JSONObject(response.errorBody()?.string() ?: "{}")
                            errorObj.optString("message", "Server error: ${response.code()}")
                        } catch (e: Exception) {
                            "Server error: ${response.code()}"
                        }
                    } else {
                        response.body()?.message ?: "Failed to add shop"
                    }
                    onComplete(false, errorMsg)
                }
            } catch (e: Exception) {
                onComplete(false, e.message ?: "Network error")
            }
        }
    }

    /**
     * One state serves whichever shop was asked for last. If calls for different shops overlap,
     * the response that finishes last decides what is shown.
     */
    fun fetchWholesaleProducts(shopId: Int) {
        viewModelScope.launch {
            _wholesaleProductsState.value = UiState.Loading
            try {
                val response = RetrofitClient.apiService.getWholesaleProducts(vendorId = getVendorId(), shopId = shopId)
                if (response.isSuccessful && response.body() != null) {
                    _wholesaleProductsState.value = UiState.Success(response.body()!!.products)
                } else {
                    _wholesaleProductsState.value = UiState.Error("Failed to load wholesale products")
                }
            } catch (e: Exception) {
                _wholesaleProductsState.value = UiState.Error(e.message ?: "Network error")
            }
        }
    }

    fun addWholesaleProduct(shopId: Int, name: String, price: Double, code: String, onComplete: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            try {
                // No image is sent for wholesale products, since imageBase64 is always the empty
                // string here.
                val response = RetrofitClient.apiService.addWholesaleProduct(
                    vendorId = getVendorId(),
                    wholesaleShopId = shopId,
                    productName = name,
                    customProductId = code,
                    wholesalePrice = price,
                    imageBase64 = ""
                )
                if (response.isSuccessful && response.body() != null && response.body()?.status == "success") {
                    // Reloads only this shop's products, which also makes this shop the one shown
                    // in wholesaleProductsState.
                    fetchWholesaleProducts(shopId)
                    onComplete(true, response.body()!!.message)
                } else {
                    val errorMsg = if (!response.isSuccessful) {
                        try {
                            val errorObj = org.json.JSONObject(response.errorBody()?.string() ?: "{}")
                            errorObj.optString("message", "Server error: ${response.code()}")
                        } catch (e: Exception) {
                            "Server error: ${response.code()}"
                        }
                    } else {
                        response.body()?.message ?: "Failed to add wholesale product"
                    }
                    onComplete(false, errorMsg)
                }
            } catch (e: Exception) {
                onComplete(false, e.message ?: "Network error")
            }
        }
    }

    fun fetchInvoices() {
        viewModelScope.launch {
            _invoicesState.value = UiState.Loading
            try {
                // Invoices are fetched with only the vendor id, with no paging or filter
                // arguments.
                val response = RetrofitClient.apiService.getInvoices(getVendorId())
                if (response.isSuccessful && response.body() != null) {
                    _invoicesState.value = UiState.Success(response.body()!!.invoices)
                } else {
                    _invoicesState.value = UiState.Error("Failed to load invoices")
                }
            } catch (e: Exception) {
                _invoicesState.value = UiState.Error(e.message ?: "Network error")
            }
        }
    }

    fun fetchCustomers() {
        viewModelScope.launch {
            _customersState.value = UiState.Loading
            try {
                val response = RetrofitClient.apiService.getCustomers(getVendorId())
                if (response.isSuccessful && response.body() != null) {
                    // The customers field of the body is published as the list.
                    _customersState.value = UiState.Success(response.body()!!.customers)
                } else {
                    _customersState.value = UiState.Error("Failed to load customers")
                }
            } catch (e: Exception) {
                _customersState.value = UiState.Error(e.message ?: "Network error")
            }
        }
    }

    fun addCustomer(name: String, mobile: String, address: String, onComplete: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            try {
                val response = RetrofitClient.apiService.addCustomer(
                    vendorId = getVendorId(),
                    name = name,
                    mobile = mobile,
                    address = address
                )
                if (response.isSuccessful && response.body() != null && response.body()?.status == "success") {
                    // The reload lets a newly saved customer appear in customersState.
                    fetchCustomers()
                    onComplete(true, response.body()!!.message)
                } else {
                    val errorMsg = if (!response.isSuccessful) {
                        try {
                            val errorObj = org.json.JSONObject(response.errorBody()?.string() ?: "{}")
                            errorObj.optString("message", "Server error: ${response.code()}")
                        } catch (e: Exception) {
                            "Server error: ${response.code()}"
                        }
                    } else {
                        response.body()?.message ?: "Failed to save customer"
                    }
                    onComplete(false, errorMsg)
                }
            } catch (e: Exception) {
                onComplete(false, e.message ?: "Network error")
            }
        }
    }

    /**
     * The customer, payment and discount arguments are sent unchanged. onComplete gets the full
     * response body on success and null on any failure.
     */
    fun checkout(
        customerName: String,
        customerMobile: String,
        customerAddress: String,
        paymentMode: String,
        dueDate: String?,
        discountType: String,
        discountValue: Int,
        noGst: Int,
        paidAmount: Double?,
        onComplete: (Boolean, String, CheckoutResponse? ) -> Unit
    ) {
        viewModelScope.launch {
            try {
                // Construct cart_data[i][id] and cart_data[i][quantity]
                val cartFields = mutableMapOf<String, String>()
                // A snapshot of the cart taken before the request suspends, so changes the user
                // makes while it is in flight are not lost when the cart is cleared.
                val sent = cart.toList()
                // This loop runs with no suspension after the snapshot, so it sends exactly the
                // snapshot's contents. For example, a cart [(A,2),(B,1)] becomes
                // cart_data[0][id]=A's id, cart_data[0][quantity]=2, cart_data[1][id]=B's id and
                // cart_data[1][quantity]=1. An empty cart sends no cart fields at all.
                cart.forEachIndexed { index, (product, qty) ->
                    cartFields["cart_data[$index][id]"] = product.id.toString()
                    cartFields["cart_data[$index][quantity]"] = qty.toString()
                }

                val response = RetrofitClient.apiService.checkout(
                    vendorId = getVendorId(),
                    customerName = customerName,
                    customerMobile = customerMobile,
                    customerAddress = customerAddress,
                    paymentMode = paymentMode,
                    dueDate = dueDate,
                    discountType = discountType,
                    discountValue = discountValue,
                    noGst = noGst,
                    paidAmount = paidAmount,
                    cartData = cartFields
                )
                // The cart is kept on any failure so the user can retry. Only the items sent leave
                // it, after the server confirms.
                if (response.isSuccessful && response.body() != null && response.body()?.status == "success") {
                    // Removes only entries equal to the pairs that were sent. An entry whose
                    // quantity changed during the request is a different Pair, so it stays in the
                    // cart.
                    cart.removeAll(sent)
                    // Resets all five dashboard states to Loading and reloads them, so the stats
                    // and stock reflect the completed sale.
                    refreshDashboard() // Refresh state to update stats and products stock
                    onComplete(true, response.body()!!.message, response.body())
                } else {
                    val errorMsg = if (!response.isSuccessful) {
                        try {
                            val errorObj = org.json.JSONObject(response.errorBody()?.string() ?: "{}")
                            errorObj.optString("message", "Server error: ${response.code()}")
                        } catch (e: Exception) {
                            "Server error: ${response.code()}"
                        }
                    } else {
                        response.body()?.message ?: "Checkout failed"
                    }
                    onComplete(false, errorMsg, null)
                }
            } catch (e: Exception) {
                onComplete(false, e.message ?: "Network error", null)
            }
        }
    }

    /**
     * type and qty are passed to the server unchanged. The notes are always "Manual adjustment".
     */
    fun adjustProductStock(productId: Int, qty: Int, type: String, onComplete: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            try {
                // The server receives productId, qty and type exactly as the caller passed them.
                val response = RetrofitClient.apiService.adjustStock(
                    vendorId = getVendorId(),
                    productId = productId,
                    qty = qty,
                    type = type,
                    notes = "Manual adjustment"
                )
                if (response.isSuccessful && response.body() != null && response.body()?.status == "success") {
                    // Only products and statistics are reloaded, not the full dashboard.
                    fetchProducts() // reload stock
                    fetchDashboardStatistics() // reload stats
                    onComplete(true, response.body()!!.message)
                } else {
                    val errorMsg = if (!response.isSuccessful) {
                        try {
                            val errorObj = org.json.JSONObject(response.errorBody()?.string() ?: "{}")
                            errorObj.optString("message", "Server error: ${response.code()}")
                        } catch (e: Exception) {
                            "Server error: ${response.code()}"
                        }
                    } else {
                        response.body()?.message ?: "Stock adjustment failed"
                    }
                    onComplete(false, errorMsg)
                }
            } catch (e: Exception) {
                onComplete(false, e.message ?: "Network error")
            }
        }
    }

    /** The product as last loaded into productsState, or null while the list is not loaded. */
    private fun loadedProduct(productId: Int) = (productsState.value as? UiState.Success)?.data?.find { it.id == productId }

    /**
     * One step of a billing row's stock buttons: +1 adds a unit, -1 takes one away, and a step that
     * would take the shown stock below 0 is not sent.
     */
    fun updateStock(productId: Int, change: Int) {
        // Nothing is sent while the product list is not loaded, or when the id is not in it.
        val product = loadedProduct(productId) ?: return
        // Uses the stock from the last loaded list. For example, stock 0 with change -1 gives -1
        // and returns, while stock 2 with change -2 gives 0 and passes.
        if (product.stock + change < 0) return
        // Only the sign of change is used, and the quantity sent is always 1. The callback ignores
        // the outcome, so the shown stock changes only through the reload inside
        // adjustProductStock.
        adjustProductStock(productId, 1, if (change > 0) "add" else "remove") { _, _ -> }
    }

    /**
     * One step of a cart stepper: +1 up to the product's stock, -1 down to removal from the cart.
     */
    fun updateCartItemQuantity(productId: Int, change: Int) {
        // A product that is not in the cart is ignored, so this method never adds a new entry.
        val (inCart, qty) = cart.find { it.first.id == productId } ?: return
        // Prefers the freshly loaded copy, so the stock limit uses the latest list. Passing that
        // copy to addToCart or removeFromCart also replaces the cart's stored product object.
        val product = loadedProduct(productId) ?: inCart
        // An increase stops at the stock: with quantity 3 and stock 3 nothing is added. A change
        // of 0 does nothing.
        if (change > 0 && qty < product.stock) addToCart(product)
        if (change < 0) removeFromCart(product)
    }

    /**
     * There is no stock check here, so callers that need a limit must apply it themselves, as
     * updateCartItemQuantity does.
     */
    fun addToCart(product: Product) {
        val index = cart.indexOfFirst { it.first.id == product.id }
        if (index != -1) {
            val currentQty = cart[index].second
            // The pair is replaced by index, which the snapshot list records as a change and which
            // stores the passed product object.
            cart[index] = Pair(product, currentQty + 1)
        } else {
            cart.add(Pair(product, 1))
        }
    }

    /**
     * An unknown product is ignored. A quantity of 1 removes the entry instead of leaving it at 0.
     */
    fun removeFromCart(product: Product) {
        val index = cart.indexOfFirst { it.first.id == product.id }
        if (index != -1) {
            val currentQty = cart[index].second
            if (currentQty > 1) {
                cart[index] = Pair(product, currentQty - 1)
            } else {
                cart.removeAt(index)
            }
        }
    }

    /**
     * Keyed by customer id, with one UiState for each customer whose due invoices have been
     * requested. It is a snapshot map, so the UI observes changes to each entry.
     */
    val customerDueInvoices = mutableStateMapOf<Int, UiState<List<CustomerDueInvoice>>>()

    fun fetchCustomerDueInvoices(customerId: Int) {
        // Only a Success entry is reused. An Error or Loading entry leads to a new request.
        if (customerDueInvoices[customerId] is UiState.Success) return // already loaded
        // Set before the coroutine launches, so the map shows Loading as soon as this call
        // returns.
        customerDueInvoices[customerId] = UiState.Loading
        viewModelScope.launch {
            try {
                val response = RetrofitClient.apiService.getCustomerDueInvoices(customerId, getVendorId())
                if (response.isSuccessful && response.body() != null) {
                    // Here the body is the list itself rather than a wrapper object.
                    customerDueInvoices[customerId] = UiState.Success(response.body()!!)
                } else {
                    val errorMsg = if (!response.isSuccessful) {
                        try {
                            val errorObj = org.json.JSONObject(response.errorBody()?.string() ?: "{}")
                            errorObj.optString("message", "Server error: ${response.code()}")
                        } catch (e: Exception) {
                            "Server error: ${response.code()}"
                        }
                    } else {
                        "Failed to load due invoices"
                    }
                    // The failure is stored in this customer's entry, so a later call for the same
                    // customer sends the request again.
                    customerDueInvoices[customerId] = UiState.Error(errorMsg)
                }
            } catch (e: Exception) {
                customerDueInvoices[customerId] = UiState.Error(e.message ?: "Network error")
            }
        }
    }
}
