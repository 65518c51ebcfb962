/*
 * Persists verified transactions as a string set under one key in the given SharedPreferences.
 * Each entry is the parser's JSON of a transaction, run through the codec with xorKey. Reads
 * decode and parse every entry, while add and remove copy the set, change it and commit it back.
 * Because entries are compared as encoded strings, identity depends on the exact encoded text
 * rather than on VerifiedTransaction.equals.
 */
package com.ralvalor.sdk.billingkit.internal.transaction

import android.content.SharedPreferences

internal class SharedPreferencesVerifiedTransactionRepository(
    private val sharedPreferences: SharedPreferences,
    private val xorKey: String,
    private val stringAddOn: StringCodec,
    private val verifiedTransactionParser: VerifiedTransactionParser
) : VerifiedTransactionRepository {

    companion object {
        private const val PREFS_NAME = "billingkit_verified_purchased_product"
        private const val HMS_PREFS_NAME = "billingkit_verified_purchased_product_hms"

        private const val VERIFIED_TRANSACTIONS_KEY = "pref.key.verified_transactions_key"
    }

    /**
     * Gets all verified transactions.
     *
     * Stored entries are json strings encoded with the xor key.
     */
    override val verifiedTransactions: List<VerifiedTransactionRepository.VerifiedTransaction>
        get() {
            val transactionsAsJson =
                sharedPreferences.getStringSet(VERIFIED_TRANSACTIONS_KEY, HashSet()) ?: return emptyList()
            val verifiedTransactions: MutableList<VerifiedTransactionRepository.VerifiedTransaction> =
                ArrayList(transactionsAsJson.size)
            for (transactionAsJson in transactionsAsJson) {
                val plainTransaction = stringAddOn.decode(transactionAsJson, xorKey)
                verifiedTransactions.add(verifiedTransactionParser.fromJson(plainTransaction))
            }
            return verifiedTransactions
        }

    /**
     * Adds a transactions to be flagged as verified
     *
     * @param verifiedTransaction Transaction that is valid for a user.
     */
    override fun addVerifiedTransaction(
        verifiedTransaction: VerifiedTransactionRepository.VerifiedTransaction
    ) {
        // The set returned by getStringSet must not be modified, so it is copied before adding.
        val verifiedTransactions: MutableSet<String> =
            sharedPreferences.getStringSet(VERIFIED_TRANSACTIONS_KEY, LinkedHashSet())?.toMutableSet()
                ?: LinkedHashSet()

        // An identical encoded string is not stored twice.
        verifiedTransactions.add(
            stringAddOn.encode(verifiedTransactionParser.toJson(verifiedTransaction), xorKey)
        )

        val editor = sharedPreferences.edit()
        editor.putStringSet(VERIFIED_TRANSACTIONS_KEY, verifiedTransactions)
        // commit() writes synchronously, and its success result is ignored.
        editor.commit()
    }

    /**
     * Clears the local storage cache.
     */
    override fun clear() {
        val editor = sharedPreferences.edit()
        // Clears every key in this SharedPreferences, not only the verified transactions key.
        editor.clear()
        editor.commit()
    }

    /**
     * Remove a verified transaction from local storage.
     *
     * @param verifiedTransaction Transaction to flag as invalid.
     */
    override fun removeVerifiedTransaction(
        verifiedTransaction: VerifiedTransactionRepository.VerifiedTransaction
    ) {
        val verifiedTransactions: MutableSet<String> =
            sharedPreferences.getStringSet(VERIFIED_TRANSACTIONS_KEY, LinkedHashSet())?.toMutableSet()
                ?: LinkedHashSet()

        // Removal only happens when the freshly encoded string exactly equals a stored one.
        verifiedTransactions.remove(
            stringAddOn.encode(verifiedTransactionParser.toJson(verifiedTransaction), xorKey)
        )

        val editor = sharedPreferences.edit()
        editor.putStringSet(VERIFIED_TRANSACTIONS_KEY, verifiedTransactions)
        editor.commit()
    }

    /**
     * Encodes and decodes entries with a key; decode must undo encode for stored entries to be
     * read back.
     */
    internal interface StringCodec {

        fun encode(toEncode: String, key: String): String

        fun decode(toDecode: String, key: String): String
    }
}
