/*
 * Immutable holder behind TransactionContext.create, keeping the actor and a nullable reason.
 */
package dev.melbezo.mint;

import java.util.Optional;

final class TransactionContextImpl implements TransactionContext{

    private final Actor actor;
    private final String reason;

    TransactionContextImpl(Actor actor) {
        // A context built without a reason stores null here, which reason() reports as empty.
        this(actor, null);
    }

    TransactionContextImpl(Actor actor, String reason) {
        this.actor = actor;
        this.reason = reason;
    }

    @Override
    public Actor actor() {
        return actor;
    }

    @Override
    public Optional<String> reason() {
        return Optional.ofNullable(reason);
    }

}
