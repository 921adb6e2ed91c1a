/*
 * Turns entity builders, a compatibility mode and name-to-code pairs into an immutable, read-only
 * set of entities. The nested builder collects the input, and build() hands it to the private
 * constructor. The constructor builds the entities parents first, copies the ref codes and then
 * indexes each parent's children. Every entity keeps a reference to the model that built it, and
 * the lookups that take an entity insist on that same model. Set operations such as iteration and
 * size work over the built entities, which are keyed by name.
 */
package com._1c.dmf.model.entities;

import com._1c.dmf.model.ModelException;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public class EntitiesModel extends AbstractSet<Entity> {

    private final CompatibilityMode compatibilityMode;
    private final ImmutableMap<String, Integer> refCodes;
    private final ImmutableMap<String, Entity> entities;
    private final ImmutableListMultimap<Entity, Entity> nestedEntitiesMap;

    /**
     * Builds in passes: each pass takes every remaining builder whose parent is absent or already
     * built. For A, B with parent A, and C with parent B, pass one builds A, pass two B and pass
     * three C. An entity whose name is already in the map replaces the stored one.
     */
    private static Map<String, Entity> buildEntities(final EntitiesModel model, Iterable<Entity.EntityBuilder> entities) {
        Map<String, Entity> result = Maps.newHashMap();
        Set<Entity.EntityBuilder> whileNotBuild = Sets.newHashSet(entities);

        while (!whileNotBuild.isEmpty()) {
            Set<Entity.EntityBuilder> readyToBuild = Sets.newHashSet(
                    Sets.filter(whileNotBuild, input -> !input.getParentName().isPresent() || result.containsKey(input.getParentName().get())));

            // No progress means the remaining builders form a cycle or name a parent that no
            // builder provides; both cases end here with ModelException.
            if (readyToBuild.isEmpty()) {
                throw new ModelException(IMessagesList.Messages.entities_model_contains_cycles(Joiner.on(", ").join(Iterables.transform(whileNotBuild, Entity.EntityBuilder::getName))));
            }

            for (Entity.EntityBuilder builder : readyToBuild) {
                Entity parent = builder.getParentName().isPresent() ? result.get(builder.getParentName().get()) : null;
                Entity entity = builder.build(model, parent);
                result.put(entity.getName(), entity);
            }

            whileNotBuild.removeAll(readyToBuild);
        }

        return result;
    }

    private EntitiesModel(CompatibilityMode compatibilityMode, Iterable<Entity.EntityBuilder> entities, Map<String, Integer> refCodes) {
        Preconditions.checkNotNull(compatibilityMode, "compatibilityMode must not be null");
        Preconditions.checkNotNull(entities, "entities must not be null");
        Preconditions.checkNotNull(refCodes, "refCodes must not be null");

        this.compatibilityMode = compatibilityMode;
        // Entities receive this model while refCodes and nestedEntitiesMap are still unset, so
        // nothing run during buildEntities may rely on them.
        this.entities = ImmutableMap.copyOf(buildEntities(this, entities));
        this.refCodes = ImmutableMap.copyOf(refCodes);

        // Groups each child under its parent so getNestedEntities is a single lookup; entities
        // without children get no entry.
        ImmutableListMultimap.Builder<Entity, Entity> nestedEntitiesMap = ImmutableListMultimap.builder();
        for (Entity entity : this.entities.values()) {
            if(entity.hasParent()){
                nestedEntitiesMap.put(entity.getParent(), entity);
            }
        }
        this.nestedEntitiesMap = nestedEntitiesMap.build();
    }

    public ImmutableMap<String, Integer> getRefCodeMap(){
        return refCodes;
    }

    public int getRefCode(String refEntityName) {
        // For an unknown name the map yields null, and unboxing it throws NullPointerException.
        return refCodes.get(refEntityName);
    }

    public int getRefCodeForEntity(Entity entity){
        Preconditions.checkNotNull(entity, "entity must not be null");
        // This is an identity check: an entity from another model is rejected even if it has the
        // same name.
        Preconditions.checkArgument(entity.getModel() == this, "Entity \"%s\" must refer to this model", entity);
        return refCodes.get(entity.getName());
    }

    @Nullable
    public Entity getEntityByName(String name) {
        // Returns null for a name with no entity.
        return entities.get(name);
    }

    @Override
    public Iterator<Entity> iterator() {
        return entities.values().iterator();
    }

    @Override
    public int size() {
        return entities.values().size();
    }

    public CompatibilityMode getCompatibilityMode() {
        return compatibilityMode;
    }

    /**
     * @param entity whose nested entities should be retrieved
     * @return nested entities for given entity or an empty list if it has no nested entities
     */
    public ImmutableList<Entity> getNestedEntities(Entity entity){
        Preconditions.checkNotNull(entity, "entity must no be null");
        Preconditions.checkArgument(entity.getModel() == this, "Entity \"%s\" must refer to this model", entity);

        // An entity without children gets an empty list, never null.
        return nestedEntitiesMap.get(entity);
    }

    public static class EntitiesModelBuilder {

        /**
         * Left null unless set, which makes build() fail the constructor's null check.
         */
        private CompatibilityMode compatibilityMode;
        private List<Entity.EntityBuilder> entities = Lists.newArrayList();
        private List<RefCode> refCodes = Lists.newArrayList();

        public static EntitiesModelBuilder entitiesModel() {
            return new EntitiesModelBuilder();
        }

        public EntitiesModelBuilder setCompatibilityMode(CompatibilityMode compatibilityMode) {
            this.compatibilityMode = compatibilityMode;
            return this;
        }

        public EntitiesModelBuilder add(Entity.EntityBuilder entity) {
            Preconditions.checkNotNull(entity, "entity must not be null");
            entities.add(entity);
            return this;
        }

        public EntitiesModelBuilder add(RefCode refCode) {
            Preconditions.checkNotNull(refCode, "refCode must not be null");
            refCodes.add(refCode);
            return this;
        }

        /**
         * Returns the live list, so changes made through it are seen by a later build().
         */
        public List<Entity.EntityBuilder> getEntities() {
            return entities;
        }

        public EntitiesModel build() {
            return new EntitiesModel(compatibilityMode, entities, refCodesAsMap());
        }

        private Map<String, Integer> refCodesAsMap(){
            Map<String, Integer> result = Maps.newHashMap();

            // Duplicate names keep the last code: refCode("A", 1) followed by refCode("A", 2)
            // yields A mapped to 2.
            for (RefCode refCode : refCodes) {
                result.put(refCode.refEntityName, refCode.refCode);
            }

            return result;
        }

        public static class RefCode {
            private final String refEntityName;
            private final int refCode;

            public static RefCode refCode(String refEntityName, int refCode){
                return new RefCode(refEntityName, refCode);
            }

            private RefCode(String refEntityName, int refCode) {
                // Only the name is checked; any int, including zero or a negative number, is
                // accepted as a code.
                Preconditions.checkNotNull(refEntityName, "refEntityName must not be null");
                this.refEntityName = refEntityName;
                this.refCode = refCode;
            }
        }
    }
}
