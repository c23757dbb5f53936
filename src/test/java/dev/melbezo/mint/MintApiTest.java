/*
 * Exercises Mint's public API directly, with no server. It covers the priority-ordered service
 * holder, the placeholder economy's transactions, transaction results, contexts and exceptions,
 * generic TypeKey equality, and the static registries of colour roles and preference types. The
 * tests use the shared static Mint.ECONOMY_SERVICE and Registry instances.
 */
package dev.melbezo.mint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melbezo.mint.preferences.types.StringListPreferenceType;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The API other plug-ins call without a running server. */
class MintApiTest {

    @Test
    void theProviderOfHighestPriorityServesAndAllAreListedHighestFirst() {
        // Three separate placeholder instances let assertSame tell which one the holder returns.
        EconomyService normal = new MintPlaceholderEconomyService();
        EconomyService high = new MintPlaceholderEconomyService();
        EconomyService low = new MintPlaceholderEconomyService();
        assertFalse(Mint.ECONOMY_SERVICE.isLoaded());
        Mint.ECONOMY_SERVICE.register(normal, ServiceHolder.Priority.NORMAL);
        Mint.ECONOMY_SERVICE.register(high, ServiceHolder.Priority.HIGH);
        Mint.ECONOMY_SERVICE.register(low, ServiceHolder.Priority.LOW);
        // The highest priority serves whatever the registration order, and getAll lists by
        // priority, highest first.
        assertSame(high, Mint.ECONOMY_SERVICE.get());
        assertEquals(List.of(high, normal, low), Mint.ECONOMY_SERVICE.getAll());
        EconomyService newerHigh = new MintPlaceholderEconomyService();
        // A second HIGH provider takes over and is listed ahead of the older HIGH one, so among
        // equal priorities the newest wins.
        Mint.ECONOMY_SERVICE.register(newerHigh, ServiceHolder.Priority.HIGH);
        assertSame(newerHigh, Mint.ECONOMY_SERVICE.get());
        assertEquals(List.of(newerHigh, high, normal, low), Mint.ECONOMY_SERVICE.getAll());
    }

    @Test
    void aPlaceholderTransactionChecksAmountsCommitsOnceAndRollsBack() {
        EconomyService economy = new MintPlaceholderEconomyService();
        Transaction transaction = economy.beginTransaction(UUID.randomUUID());
        // deposit rejects zero and withdraw rejects a negative amount; set rejects negatives but
        // accepts zero, as the chained call below shows.
        assertThrows(IllegalArgumentException.class, () -> transaction.deposit(BigDecimal.ZERO));
        assertThrows(IllegalArgumentException.class, () -> transaction.withdraw(new BigDecimal("-1")));
        assertThrows(IllegalArgumentException.class, () -> transaction.set(new BigDecimal("-0.01")));
        // set returns the transaction so calls chain, yet the committed result reports no
        // operations despite the queued transfer.
        transaction.set(BigDecimal.ZERO).transferTo(UUID.randomUUID(), BigDecimal.ONE);

        // commit returns a future, and join waits for its result.
        TransactionResult result = transaction.commit().join();
        assertEquals(Transaction.State.COMMITTED, result.getState());
        assertEquals(0, result.getOperationCount());
        // A second commit of the same transaction is refused with IllegalStateException.
        assertThrows(IllegalStateException.class, transaction::commit);

        Transaction other = economy.beginTransaction(UUID.randomUUID(),
            TransactionContext.create(TransactionContext.Actor.plugin("Shop"), "sale"));
        // A rolled-back transaction reports ROLLED_BACK and can no longer be committed.
        other.rollback();
        assertEquals(Transaction.State.ROLLED_BACK, other.getState());
        assertThrows(IllegalStateException.class, other::commit);
    }

    @Test
    void aTransactionResultSumsAndFiltersItsOperations() {
        UUID alice = UUID.randomUUID();
        UUID bob = UUID.randomUUID();
        // This is one 2.50 transfer seen from both sides: alice's figures go from 10 to 7.50, and
        // bob's from 0 to 2.50.
        TransactionOperation out = new TransactionOperation(alice, Optional.of(bob), TransactionOperation.Type.TRANSFER_TO,
            new BigDecimal("2.50"), new BigDecimal("10"), new BigDecimal("7.50"));
        TransactionOperation in = new TransactionOperation(bob, Optional.of(alice), TransactionOperation.Type.TRANSFER_FROM,
            new BigDecimal("2.50"), BigDecimal.ZERO, new BigDecimal("2.50"));
        TransactionResult result = TransactionResult.of(UUID.randomUUID(), List.of(out, in),
            Transaction.State.COMMITTED, Instant.EPOCH, Instant.EPOCH.plusSeconds(1));
        // The total adds both 2.50 amounts, and because BigDecimal.equals compares scale, the
        // expected value must be 5.00, not 5.
        assertEquals(new BigDecimal("5.00"), result.getTotalAmount());
        assertEquals(2, result.getOperationCount());
        // Only operations whose own player is bob are returned, so the outgoing one, which names
        // bob as counterpart, is left out.
        assertEquals(List.of(in), result.getOperationsFor(bob));
        // The operations list is read-only.
        assertThrows(UnsupportedOperationException.class, () -> result.getOperations().clear());
    }

    @Test
    void transactionContextsNameTheirActors() {
        UUID id = UUID.randomUUID();
        TransactionContext byPlayer = TransactionContext.create(TransactionContext.Actor.player(id, "amy"), "gift");
        assertEquals(TransactionContext.Actor.Type.PLAYER, byPlayer.actor().getType());
        assertEquals("amy", byPlayer.actor().getName());
        // A given reason comes back wrapped in an Optional, and a null reason gives Optional.empty
        // below.
        assertEquals(Optional.of("gift"), byPlayer.reason());
        TransactionContext.Actor plugin = TransactionContext.Actor.plugin("Shop");
        assertEquals(List.of(TransactionContext.Actor.Type.PLUGIN, "Shop"), List.of(plugin.getType(), plugin.getName()));
        // Actor.simple yields the CUSTOM type.
        TransactionContext custom = TransactionContext.create(TransactionContext.Actor.simple("bank"), null);
        assertEquals(TransactionContext.Actor.Type.CUSTOM, custom.actor().getType());
        assertEquals(Optional.empty(), custom.reason());
    }

    @Test
    void aTransactionExceptionIsBuiltWithItsTypeMessageAndCause() {
        IOException cause = new IOException("disk");
        TransactionException built = TransactionException.builder()
            .errorType(TransactionException.ErrorType.INSUFFICIENT_FUNDS).message("too poor").cause(cause).build();
        assertEquals(List.of(TransactionException.ErrorType.INSUFFICIENT_FUNDS, "too poor", cause),
            List.of(built.getErrorType(), built.getMessage(), built.getCause()));
        // A builder given nothing defaults to GENERAL_FAILURE.
        assertEquals(TransactionException.ErrorType.GENERAL_FAILURE, TransactionException.builder().build().getErrorType());
    }

    @Test
    void typeKeysOfEqualTypesAreEqual() {
        // TypeKey compares the captured generic type, so an anonymous TypeKey<List<String>> equals
        // the key the string-list type reports, while List<Integer> differs.
        assertEquals(new TypeKey<List<String>>() {}, new StringListPreferenceType().typeKey());
        assertNotEquals(new TypeKey<List<Integer>>() {}, new TypeKey<List<String>>() {});
        assertEquals(TypeKey.of(String.class), new TypeKey<String>() {});
        // hashCode agrees with equals between TypeKey.of and the anonymous form.
        assertEquals(TypeKey.of(String.class).hashCode(), new TypeKey<String>() {}.hashCode());
        assertEquals(List.class, new TypeKey<List<String>>() {}.getRawClass());
        // A raw anonymous TypeKey has no type argument to capture and is rejected with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new TypeKey() {});
    }

    @Test
    void registriesHoldTheEightColourRolesAndPreferenceTypes() {
        // The registry holds exactly these eight colour-role identifiers.
        assertEquals(Set.of("primary", "secondary", "accent", "neutral", "success", "error", "warning", "info"),
            Registry.COLOR_ROLE.keySet());
        assertEquals("info", Registry.COLOR_ROLE.getOrThrow("info").identifier());
        // getOrThrow throws IllegalArgumentException for an unknown key, while get returns empty.
        assertThrows(IllegalArgumentException.class, () -> Registry.COLOR_ROLE.getOrThrow("colour"));
        assertEquals(Optional.empty(), Registry.COLOR_ROLE.get("colour"));

        StringListPreferenceType lists = new StringListPreferenceType();
        // Registered under its own typeKey, the type is then found by a separately created but
        // equal key, so lookup goes by TypeKey equality.
        Registry.PREFERENCE_TYPE.register(lists.typeKey(), lists);
        assertTrue(Registry.PREFERENCE_TYPE.isRegistered(new TypeKey<List<String>>() {}));
        assertSame(lists, Registry.PREFERENCE_TYPE.getOrThrow(new TypeKey<List<String>>() {}));
    }
}
