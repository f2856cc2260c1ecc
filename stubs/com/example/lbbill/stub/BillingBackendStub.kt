/*
 * Stand-in for the PHP billing backend, which can't be had here. It is not the real server: a small
 * in-memory HTTP server after the contract in ../shared/PROJECT.md (paths under /api/, the models'
 * JSON keys, money as text with two decimals), started in the test JVM on 127.0.0.1 and a free
 * port. One vendor is seeded: id 1, username "demo", password "demo123".
 */
package com.example.lbbill.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

object BillingBackendStub {
    private class Refused(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private var server: HttpServer? = null
    private var nextId = 1
    private val vendors = mutableListOf<MutableMap<String, Any?>>()
    private val products = mutableListOf<MutableMap<String, Any?>>()
    private val customers = mutableListOf<MutableMap<String, Any?>>()
    private val invoices = mutableListOf<MutableMap<String, Any?>>()
    private val shops = mutableListOf<MutableMap<String, Any?>>()
    private val wholesaleProducts = mutableListOf<MutableMap<String, Any?>>()

    init { reset() }

    /** Starts the server once per JVM and returns its base URL, ending in "/api/". */
    @Synchronized
    fun start(): String {
        val s = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            it.createContext("/api/") { ex -> handle(ex) }
            it.start()
            server = it
        }
        return "http://127.0.0.1:${s.address.port}/api/"
    }

    /** Forgets every record and seeds the one vendor again. */
    @Synchronized
    fun reset() {
        listOf(vendors, products, customers, invoices, shops, wholesaleProducts).forEach { it.clear() }
        nextId = 2
        vendors += mutableMapOf(
            "id" to 1, "username" to "demo", "password" to "demo123", "vendor_name" to "Demo Vendor",
            "shop_name" to "Demo Store", "mobile" to "9876543210", "email" to "demo@lbbill.test",
            "address" to "1 Market Road", "gst_number" to null, "status" to "active", "created_at" to now()
        )
    }

    private fun handle(ex: HttpExchange) {
        val (code, body) = try {
            synchronized(this) { 200 to route(ex) }
        } catch (e: Refused) {
            e.code to mapOf("status" to "error", "message" to e.message)
        } catch (e: Exception) {
            500 to mapOf("status" to "error", "message" to e.toString())
        }
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange): Any {
        val path = ex.requestURI.path.removePrefix("/api/")
        val query = parse(ex.requestURI.rawQuery)
        val raw = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val post = ex.requestMethod == "POST"
        if (path == "auth.php" && post) return login(gson.fromJson(raw, JsonObject::class.java))
        val form = if (post) parse(raw) else emptyMap()
        val vendorId = query["vendor_id"]?.toIntOrNull() ?: 0
        val action = query["action"]
        val dueInvoices = Regex("customers/(\\d+)/due-invoices").matchEntire(path)
        return when {
            path == "customers.php" && !post -> ok("customers" to customersOf(vendorId)
                .filter { query["mobile"].isNullOrEmpty() || it["mobile"] == query["mobile"] }.map(::withDue))
            path == "customers.php" && action == "save" -> saveCustomer(vendorId, form)
            path == "customers/search" -> customersOf(vendorId).filter {
                val q = query["q"].orEmpty()
                (it["name"] as String).contains(q, ignoreCase = true) || (it["mobile"] as String).contains(q)
            }.map(::withDue)
            dueInvoices != null -> invoicesOf(vendorId)
                .filter { it["customer_id"] == dueInvoices.groupValues[1].toInt() && due(it) > 0.004 }
                .map {
                    mapOf(
                        "invoice_no" to it["invoice_number"], "invoice_date" to it["invoice_date"],
                        "invoice_amount" to it["grand_total"], "paid_amount" to it["paid_amount"],
                        "due_amount" to money(due(it))
                    )
                }
            path == "billing.php" && !post -> ok("invoices" to invoicesOf(vendorId))
            path == "billing.php" && action == "checkout" -> checkout(vendorId, form)
            path == "products.php" && !post -> ok("products" to products.filter {
                it["vendor_id"] == vendorId && (it["title"] as String).contains(query["query"].orEmpty(), ignoreCase = true)
            })
            path == "products.php" && action == "add" -> addProduct(vendorId, form)
            path == "products.php" && action == "adjust_stock" -> adjustStock(vendorId, form)
            path == "vendor_profile.php" && !post -> ok("profile" to vendor(vendorId) - "password")
            path == "vendor_profile.php" && action == "update" -> {
                val v = vendor(vendorId)
                listOf("vendor_name", "shop_name", "mobile", "email", "address", "gst_number")
                    .forEach { key -> form[key]?.let { v[key] = it } }
                ok("message" to "Profile updated")
            }
            path == "vendor_profile.php" && action == "change_password" -> {
                val password = form["new_password"].orEmpty()
                if (password.isBlank()) throw Refused(400, "New password is required")
                vendor(vendorId)["password"] = password
                ok("message" to "Password changed")
            }
            path == "dashboard/statistics" -> statistics(vendorId)
            path == "wholesale.php" && action == "shops" -> ok("shops" to shops.filter { it["vendor_id"] == vendorId })
            path == "wholesale.php" && action == "add_shop" -> addShop(vendorId, form)
            path == "wholesale.php" && action == "products" -> ok("products" to wholesaleProducts.filter {
                it["wholesale_shop_id"] == query["shop_id"]?.toIntOrNull() && shopOf(vendorId, it["wholesale_shop_id"] as Int) != null
            })
            path == "wholesale.php" && action == "add_product" -> addWholesaleProduct(vendorId, form)
            else -> throw Refused(404, "Unknown request: ${ex.requestMethod} $path")
        }
    }

    private fun login(body: JsonObject): Any {
        fun field(name: String) = body.get(name)?.takeIf { !it.isJsonNull }?.asString
        val v = vendors.find { it["username"] == field("username") && it["password"] == field("password") }
        if (v == null || field("role") != "vendor") throw Refused(401, "Invalid username or password")
        return ok(
            "message" to "Login successful",
            "user" to mapOf(
                "role" to "vendor", "id" to v["id"], "vendor_name" to v["vendor_name"],
                "shop_name" to v["shop_name"], "email" to v["email"]
            )
        )
    }

    private fun saveCustomer(vendorId: Int, form: Map<String, String>): Any {
        val name = form["name"].orEmpty().trim()
        val mobile = form["mobile"].orEmpty().trim()
        if (name.isEmpty() || mobile.isEmpty()) throw Refused(400, "Customer name and mobile are required")
        val customer = customerFor(vendorId, name, mobile, form["address"])
        customer["name"] = name
        form["address"]?.let { customer["address"] = it }
        return ok("message" to "Customer saved", "customer" to withDue(customer))
    }

    /** The vendor's customer with this mobile, or a new one when the mobile is empty or unknown. */
    private fun customerFor(vendorId: Int, name: String, mobile: String, address: String?): MutableMap<String, Any?> =
        customersOf(vendorId).find { mobile.isNotEmpty() && it["mobile"] == mobile } ?: mutableMapOf<String, Any?>(
            "id" to nextId++, "vendor_id" to vendorId, "name" to name, "mobile" to mobile, "address" to address,
            "customer_code" to "C%04d".format(customersOf(vendorId).size + 1), "created_at" to now()
        ).also { customers += it }

    private fun checkout(vendorId: Int, form: Map<String, String>): Any {
        val name = form["customer_name"].orEmpty().trim()
        if (name.isEmpty()) throw Refused(400, "Customer name is required")
        val lines = generateSequence(0) { it + 1 }.takeWhile { form["cart_data[$it][id]"] != null }.map { i ->
            val product = productOf(vendorId, form["cart_data[$i][id]"]?.toIntOrNull())
                ?: throw Refused(400, "Product not found: ${form["cart_data[$i][id]"]}")
            val qty = form["cart_data[$i][quantity]"]?.toIntOrNull() ?: 0
            if (qty <= 0 || qty > product["stock"] as Int) throw Refused(400, "Not enough stock for ${product["title"]}")
            product to qty
        }.toList()
        if (lines.isEmpty()) throw Refused(400, "Cart is empty")
        val subtotal = lines.sumOf { (p, qty) -> (p["price"] as String).toDouble() * qty }
        val noGst = form["no_gst"] == "1"
        val gst = if (noGst) 0.0 else lines.sumOf { (p, qty) ->
            (p["price"] as String).toDouble() * qty * (p["gst_rate"] as String).toDouble() / 100
        }
        val discountValue = form["discount_value"]?.toDoubleOrNull() ?: 0.0
        val discount = when (form["discount_type"]) {
            "percent" -> subtotal * discountValue / 100
            "flat" -> discountValue
            else -> 0.0
        }
        val grandTotal = round2(maxOf(0.0, subtotal + gst - discount))
        val paid = form["paid_amount"]?.toDoubleOrNull() ?: grandTotal
        lines.forEach { (p, qty) -> p["stock"] = p["stock"] as Int - qty }
        val customer = customerFor(vendorId, name, form["customer_mobile"].orEmpty().trim(), form["customer_address"])
        val invoice = mutableMapOf<String, Any?>(
            "id" to nextId++, "invoice_number" to "INV-%04d".format(invoicesOf(vendorId).size + 1),
            "vendor_id" to vendorId, "customer_id" to customer["id"], "invoice_date" to LocalDate.now().toString(),
            "due_date" to form["due_date"], "subtotal" to money(subtotal), "gst_amount" to money(gst),
            "discount_type" to form["discount_type"], "discount_value" to money(discountValue),
            "discount_amount" to money(discount), "grand_total" to money(grandTotal), "paid_amount" to money(paid),
            "payment_status" to when {
                paid >= grandTotal -> "paid"
                paid > 0 -> "partial"
                else -> "unpaid"
            },
            "payment_mode" to form["payment_mode"], "status" to "completed", "no_gst" to if (noGst) 1 else 0,
            "customer_name" to customer["name"], "customer_mobile" to customer["mobile"]
        )
        invoices += invoice
        return ok(
            "message" to "Checkout complete", "invoice_id" to invoice["id"],
            "invoice_number" to invoice["invoice_number"], "grand_total" to grandTotal
        )
    }

    private fun addProduct(vendorId: Int, form: Map<String, String>): Any {
        val title = form["title"].orEmpty().trim()
        if (title.isEmpty()) throw Refused(400, "Product title is required")
        val price = form["price"]?.toDoubleOrNull() ?: 0.0
        if (price <= 0) throw Refused(400, "Price must be greater than 0")
        val id = nextId++
        val key = form["qr_key"].orEmpty().trim()
        val product = mutableMapOf<String, Any?>(
            "id" to id, "vendor_id" to vendorId, "title" to title, "category_id" to form["category_id"]?.toIntOrNull(),
            "price" to money(price), "gst_rate" to money(form["gst_rate"]?.toDoubleOrNull() ?: 0.0),
            "stock" to (form["stock"]?.toIntOrNull() ?: 0), "image" to form["image_base64"]?.ifEmpty { null },
            "product_key" to if (key == "AUTO") "QR%06d".format(id) else key.ifEmpty { null }, "created_at" to now()
        )
        products += product
        return ok("message" to "Product added", "product" to product)
    }

    private fun adjustStock(vendorId: Int, form: Map<String, String>): Any {
        val product = productOf(vendorId, form["product_id"]?.toIntOrNull())
            ?: throw Refused(400, "Product not found")
        val qty = form["qty"]?.toIntOrNull() ?: 0
        val stock = when (form["type"]) {
            "add" -> product["stock"] as Int + qty
            "remove" -> product["stock"] as Int - qty
            else -> throw Refused(400, "Type must be add or remove")
        }
        if (stock < 0) throw Refused(400, "Stock cannot go below 0")
        product["stock"] = stock
        return ok("message" to "Stock updated", "new_stock" to stock)
    }

    private fun statistics(vendorId: Int): Any {
        val today = LocalDate.now().toString()
        val mine = invoicesOf(vendorId)
        fun paidWhere(test: (String) -> Boolean) =
            round2(mine.filter { test(it["invoice_date"] as String) }.sumOf { (it["paid_amount"] as String).toDouble() })
        return mapOf(
            "total_due_customers" to customersOf(vendorId).count { c -> mine.any { it["customer_id"] == c["id"] && due(it) > 0.004 } },
            "total_outstanding_due" to round2(mine.sumOf { due(it) }),
            "today_collection" to paidWhere { it == today },
            "monthly_collection" to paidWhere { it.startsWith(today.substring(0, 7)) }
        )
    }

    private fun addShop(vendorId: Int, form: Map<String, String>): Any {
        val name = form["shop_name"].orEmpty().trim()
        val mobile = form["mobile"].orEmpty().trim()
        if (name.isEmpty() || mobile.isEmpty()) throw Refused(400, "Shop name and mobile are required")
        val shop = mutableMapOf<String, Any?>(
            "id" to nextId++, "vendor_id" to vendorId, "shop_name" to name, "mobile" to mobile, "created_at" to now()
        )
        shops += shop
        return ok("message" to "Shop added", "shop" to shop)
    }

    private fun addWholesaleProduct(vendorId: Int, form: Map<String, String>): Any {
        val shop = form["wholesale_shop_id"]?.toIntOrNull()?.let { shopOf(vendorId, it) }
            ?: throw Refused(400, "Wholesale shop not found")
        val name = form["product_name"].orEmpty().trim()
        if (name.isEmpty()) throw Refused(400, "Product name is required")
        val price = form["wholesale_price"]?.toDoubleOrNull() ?: 0.0
        if (price <= 0) throw Refused(400, "Wholesale price must be greater than 0")
        val product = mutableMapOf<String, Any?>(
            "id" to nextId++, "wholesale_shop_id" to shop["id"], "product_name" to name,
            "custom_product_id" to form["custom_product_id"], "wholesale_price" to money(price),
            "image" to form["image_base64"]?.ifEmpty { null }, "created_at" to now()
        )
        wholesaleProducts += product
        return ok("message" to "Wholesale product added", "product" to product)
    }

    private fun vendor(id: Int) = vendors.find { it["id"] == id } ?: throw Refused(404, "Vendor not found")
    private fun customersOf(vendorId: Int) = customers.filter { it["vendor_id"] == vendorId }
    private fun invoicesOf(vendorId: Int) = invoices.filter { it["vendor_id"] == vendorId }
    private fun productOf(vendorId: Int, productId: Int?) =
        products.find { it["id"] == productId && it["vendor_id"] == vendorId }
    private fun shopOf(vendorId: Int, shopId: Int) = shops.find { it["id"] == shopId && it["vendor_id"] == vendorId }
    private fun due(invoice: Map<String, Any?>) =
        (invoice["grand_total"] as String).toDouble() - (invoice["paid_amount"] as String).toDouble()
    private fun withDue(c: Map<String, Any?>) =
        c + ("total_due" to money(invoices.filter { it["customer_id"] == c["id"] }.sumOf { due(it) }))

    private fun ok(vararg fields: Pair<String, Any?>) = mapOf("status" to "success") + fields
    private fun money(value: Double) = String.format(Locale.US, "%.2f", value)
    private fun round2(value: Double) = Math.round(value * 100) / 100.0
    private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
    private fun parse(text: String?): Map<String, String> = text.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { part ->
            val (k, v) = (part.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
}
