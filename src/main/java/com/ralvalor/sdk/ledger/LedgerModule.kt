/*
 * Builds a LedgerManager from a LedgerConfig, taking one of two paths based on the config's mock
 * flag. Both paths choose the inventory source the same way: with a forced inventory, a provider
 * built on the storage factory; otherwise, a repository that joins a network fetcher with storage
 * from that factory. Only the full path adds a legacy migration and a purchase validator, which is
 * chosen by the same forced-inventory test. Both managers get the config's main and worker thread
 * posters.
 */
package com.ralvalor.sdk.ledger

import callanix.ForcedLedgerInventoryProvider
import callanix.ForcedPurchaseValidator
import callanix.InventoryFetcher
import callanix.InventoryRepository
import callanix.InventoryStorageFactory
import callanix.LedgerConfigHolder
import callanix.LedgerManagerImpl
import callanix.LegacyMigrationFactory
import callanix.MockLedgerManager
import callanix.PurchaseValidatorImpl

/**
 * Wiring of Ledger module
 *
 * @property ledgerConfig configuration for the ledger module
 */
class LedgerModule(private val ledgerConfig: LedgerConfig) {

    /**
     * Builds the LedgerManager
     *
     * @return new instance of ledger manager
     */
    fun createLedgerManager(): LedgerManager {
        // When mock is set, the method returns inside this block, so a mock manager never gets a
        // migration or a purchase validator.
        if (ledgerConfig.mock) {
            val storageFactory = InventoryStorageFactory(ledgerConfig)
            // A forced inventory bypasses the network fetch
            val inventoryProvider = if (ledgerConfig.forcedInventory != null) {
                ForcedLedgerInventoryProvider(storageFactory)
            } else {
                InventoryRepository(
                    InventoryFetcher(
                        ledgerConfig.baseConfig.isDebug,
                        ledgerConfig.ledgerAccountTokenProvider,
                        ledgerConfig.networkManager,
                    ),
                    storageFactory.createInventoryStorage(),
                    ledgerConfig.ledgerLogger,
                )
            }
            // The mock manager is given only the inventory source, the logger and the two thread
            // posters.
            return MockLedgerManager(
                inventoryManager = inventoryProvider,
                ledgerLogger = ledgerConfig.ledgerLogger,
                threadMainPost = ledgerConfig.threadMainPost,
                threadWorkerPost = ledgerConfig.threadWorkerPost,
            )
        }
        val storageFactory = InventoryStorageFactory(ledgerConfig)
        // A forced inventory bypasses the network fetch
        val inventoryProvider = if (ledgerConfig.forcedInventory != null) {
            ForcedLedgerInventoryProvider(storageFactory)
        } else {
            InventoryRepository(
                InventoryFetcher(
                    ledgerConfig.baseConfig.isDebug,
                    ledgerConfig.ledgerAccountTokenProvider,
                    ledgerConfig.networkManager,
                ),
                storageFactory.createInventoryStorage(),
                ledgerConfig.ledgerLogger,
            )
        }
        val ledgerLogger = ledgerConfig.ledgerLogger
        // The migration factory reads the whole config; its result goes only to the full manager,
        // never to the mock one.
        val legacyMigration = LegacyMigrationFactory(
            ledgerConfig = ledgerConfig
        ).createMigration()
        // The holder is created on every full-path call, but only the forced validator reads it.
        val configHolder = LedgerConfigHolder(ledgerConfig)
        // A forced inventory bypasses the server-side validation
        val purchaseValidator = if (ledgerConfig.forcedInventory != null) {
            ForcedPurchaseValidator(configHolder)
        } else {
            PurchaseValidatorImpl(
                ledgerConfig.baseConfig.isDebug,
                ledgerConfig.baseConfig.installationId,
                ledgerConfig.ledgerAccountTokenProvider,
                ledgerConfig.ledgerLogger,
                ledgerConfig.networkManager,
            )
        }
        // The inventory source is passed as inventoryManager and the validator as purchaseManager.
        return LedgerManagerImpl(
            inventoryManager = inventoryProvider,
            ledgerLogger = ledgerLogger,
            migrationAccountKitV1Manager = legacyMigration,
            purchaseManager = purchaseValidator,
            threadMainPost = ledgerConfig.threadMainPost,
            threadWorkerPost = ledgerConfig.threadWorkerPost,
        )
    }
}
