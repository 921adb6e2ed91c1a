/*
 * Describes one separator of an entity: its id, whether it is independent, and the entity that it
 * belongs to, all fixed at construction. SeparatorInfoBuilder gathers the id and the independence
 * flag, and the entity builds the separator with a back-reference to itself.
 */
package com._1c.dmf.model.entities;

import com.google.common.base.Preconditions;

import java.util.UUID;

public class SeparatorInfo {

    private final Entity entity;
    private final UUID separatorId;
    private final boolean independent;

    private SeparatorInfo(Entity entity, UUID separatorId, boolean independent) {
        Preconditions.checkNotNull(entity, "entity must not be null");
        this.entity = entity;
        this.separatorId = separatorId;
        this.independent = independent;
    }

    public Entity getEntity() {
        return entity;
    }

    public UUID getSeparatorId() {
        return separatorId;
    }

    public boolean isIndependent() {
        return independent;
    }

    public static class SeparatorInfoBuilder {

        private final UUID separatorId;
        private boolean independent;

        public static SeparatorInfoBuilder separator(UUID separatorId) {
            return new SeparatorInfoBuilder(separatorId);
        }

        private SeparatorInfoBuilder(UUID separatorId) {
            Preconditions.checkNotNull(separatorId, "separatorId must not be null");
            this.separatorId = separatorId;
        }

        public SeparatorInfoBuilder setIndependent(boolean independent) {
            this.independent = independent;
            return this;
        }

        public SeparatorInfo build(Entity entity) {
            return new SeparatorInfo(entity, separatorId, independent);
        }
    }
}
