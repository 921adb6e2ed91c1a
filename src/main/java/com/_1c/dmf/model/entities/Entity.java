/*
 * Describes one entity of a model: its attributes, indexes, separators and optional parent, all
 * fixed at construction. EntityBuilder gathers the parts, and its build method checks the parent
 * against the recorded parent name before calling the private constructor. The constructor builds
 * every attribute, index and separator from its builder with a back-reference to this entity. It
 * also indexes attributes by name and separators by id for the lookups. Children are not stored
 * here; getNestedEntities asks the owning model.
 */
package com._1c.dmf.model.entities;

import com._1c.dmf.model.ModelException;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

public class Entity {

    private final EntitiesModel model;
    private final String name;
    private final ImmutableList<Attribute> attributes;
    private final ImmutableList<Index> indexes;
    private final Entity parent;
    private final Attribute refSelf;
    private final ImmutableList<SeparatorInfo> separators;
    private final ImmutableList<SeparatorInfo> independentSeparators;
    private final ImmutableMap<String, Attribute> nameAttributeIndex;
    private final ImmutableMap<UUID, SeparatorInfo> separatorsIndex;

    private Entity(EntitiesModel model,
                   String name,
                   List<Attribute.AttributeBuilder> attributes,
                   List<Index.IndexBuilder> indexes,
                   @Nullable Entity parent,
                   List<SeparatorInfo.SeparatorInfoBuilder> separators) {
        Preconditions.checkNotNull(model, "model must not be null");
        Preconditions.checkNotNull(name, "name must not be null");
        Preconditions.checkNotNull(attributes, "attributes must not be null");
        Preconditions.checkNotNull(indexes, "indexes must not be null");
        Preconditions.checkNotNull(separators, "separators must not be null");
        // A child entity needs its parent to have a ref self attribute; an entity without a parent
        // has no such requirement.
        Preconditions.checkArgument(parent == null || parent.hasRefSelf(),
                "Parent entity (%s) of this (%s) must have ref self attribute", parent, name);

        this.model = model;
        this.name = name;
        this.parent = parent;

        ImmutableList.Builder<Attribute> attributesBuilder = ImmutableList.builder();
        ImmutableMap.Builder<String, Attribute> nameAttributeIndexBuilder = ImmutableMap.builder();

        Attribute refSelf = null;
        // Builds attributes in list order while tracking the single ref self attribute; a second
        // one aborts construction with ModelException.
        for (Attribute.AttributeBuilder ab : attributes) {
            // Attributes, and later indexes and separators, receive this entity before its
            // remaining fields are assigned, so their build step must not rely on those fields.
            Attribute attribute = ab.build(this);

            if (attribute.isRefSelf()) {
                if (refSelf != null) {
                    throw new ModelException(IMessagesList.Messages.entity_must_contain_only_one_ref_self_attribute(name));
                }
                refSelf = attribute;
            }

            attributesBuilder.add(attribute);
            nameAttributeIndexBuilder.put(attribute.getName(), attribute);
        }
        this.attributes = attributesBuilder.build();
        // Guava's ImmutableMap builder rejects duplicate keys, so two attributes with the same
        // name fail here with IllegalArgumentException.
        nameAttributeIndex = nameAttributeIndexBuilder.build();

        this.refSelf = refSelf;

        ImmutableList.Builder<Index> indexesBuilder = ImmutableList.builder();
        for(Index.IndexBuilder indexBuilder : indexes){
            indexesBuilder.add(indexBuilder.build(this));
        }
        this.indexes = indexesBuilder.build();

        ImmutableList.Builder<SeparatorInfo> separatorsBuilder = ImmutableList.builder();
        ImmutableList.Builder<SeparatorInfo> independentSeparatorsBuilder = ImmutableList.builder();
        for(SeparatorInfo.SeparatorInfoBuilder separatorInfoBuilder : separators){
            SeparatorInfo separatorInfo = separatorInfoBuilder.build(this);
            separatorsBuilder.add(separatorInfo);
            // Independent separators are also kept in a second list, in the same order as in the
            // full list.
            if(separatorInfo.isIndependent()){
                independentSeparatorsBuilder.add(separatorInfo);
            }
        }

        this.separators = separatorsBuilder.build();
        this.independentSeparators = independentSeparatorsBuilder.build();
        // uniqueIndex throws IllegalArgumentException if two separators share an id.
        this.separatorsIndex = Maps.uniqueIndex(this.separators, SeparatorInfo::getSeparatorId);
    }

    public EntitiesModel getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public ImmutableList<Attribute> getAttributes() {
        return attributes;
    }

    public ImmutableList<Index> getIndexes() {
        return indexes;
    }

    public Attribute getAttributeByName(String name){
        Preconditions.checkNotNull(name, "name must not be null");
        // Unlike hasAttribute, a missing name raises IllegalArgumentException rather than
        // returning false.
        Preconditions.checkArgument(nameAttributeIndex.containsKey(name),
                "Entity \"%s\" does not contain attribute with name \"%s\"", this, name);
        return nameAttributeIndex.get(name);
    }

    public boolean hasAttribute(String attributeName) {
        return nameAttributeIndex.containsKey(attributeName);
    }

    public boolean hasRefSelf() {
        return refSelf != null;
    }

    public Attribute getRefSelf() {
        // Throws IllegalStateException when no attribute has the ref self type, so check
        // hasRefSelf first.
        Preconditions.checkState(refSelf != null,
                "Entity \"%s\" does not have attribute with REF SELF type", this);
        return refSelf;
    }

    @Nullable
    public Entity getParent() {
        return parent;
    }

    public boolean hasParent() {
        return parent != null;
    }

    public ImmutableList<Entity> getNestedEntities(){
        // Delegates to the model's parent-to-children index, which is filled only after all
        // entities are built, so this works only once the model exists.
        return getModel().getNestedEntities(this);
    }

    public ImmutableList<SeparatorInfo> getSeparators() {
        return separators;
    }

    public ImmutableList<SeparatorInfo> getIndependentSeparators() {
        return independentSeparators;
    }

    public boolean hasSeparator(UUID id) {
        return separatorsIndex.containsKey(id);
    }

    public SeparatorInfo getSeparator(UUID id){
        SeparatorInfo si = separatorsIndex.get(id);
        // A missing id raises NoSuchElementException; use hasSeparator to test without throwing.
        if(si == null){
            throw new NoSuchElementException(IMessagesList.Messages.entity_has_no_separator_with_id(name, id));
        }
        return si;
    }

    @Override
    public String toString() {
        // Returns only the name, which is how entities appear in precondition messages.
        return name;
    }

    public static class EntityBuilder {

        private String name;
        private List<Attribute.AttributeBuilder> attributes = Lists.newArrayList();
        private List<Index.IndexBuilder> indexes = Lists.newArrayList();
        private String parentName;
        private List<SeparatorInfo.SeparatorInfoBuilder> separators = Lists.newArrayList();

        public static EntityBuilder entity(String name) {
            return new EntityBuilder(name);
        }

        private EntityBuilder(String name) {
            // Null and empty names are rejected at once with IllegalArgumentException.
            Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "name must not be null or empty");
            this.name = name;
        }

        public EntityBuilder add(Attribute.AttributeBuilder attribute) {
            Preconditions.checkNotNull(attribute, "attribute must not be null");
            attributes.add(attribute);
            return this;
        }

        public EntityBuilder remove(Attribute.AttributeBuilder attributeBuilder){
            Preconditions.checkNotNull(attributeBuilder, "attributeBuilder must not be null");

            // Removes the first matching element from the list; if none matches, the builder is
            // unchanged.
            attributes.remove(attributeBuilder);

            return this;
        }

        public EntityBuilder add(Index.IndexBuilder index) {
            Preconditions.checkNotNull(index, "index must not be null");
            indexes.add(index);
            return this;
        }

        public EntityBuilder add(SeparatorInfo.SeparatorInfoBuilder separator) {
            Preconditions.checkNotNull(separator, "separator must not be null");

            separators.add(separator);
            return this;
        }

        public EntityBuilder setParent(@Nullable String parentName) {
            // Passing null clears the parent, making the entity a root.
            this.parentName = parentName;
            return this;
        }

        public String getName() {
            return name;
        }

        /**
         * Read by the model's build passes to decide when this builder is ready to be built.
         */
        public Optional<String> getParentName() {
            return Optional.ofNullable(parentName);
        }

        /**
         * Returns the live list, so edits made through it affect the next build.
         */
        public List<Attribute.AttributeBuilder> getAttributes() {
            return attributes;
        }

        public Entity build(EntitiesModel model, @Nullable Entity parent) {
            // With a parent name set, the supplied parent must exist and carry exactly that name,
            // or ModelException is thrown. Without a parent name the supplied parent is not
            // checked and is stored as given; the model always passes null in that case.
            if (parentName != null) {
                if (parent == null) {
                    throw new ModelException(IMessagesList.Messages.parent_must_be_defined(name));
                }

                if (!parentName.equals(parent.getName())) {
                    throw new ModelException(IMessagesList.Messages.invalid_parent(parent, name));
                }
            }

            return new Entity(model, name, attributes, indexes, parent, Optional.ofNullable(separators).orElse(ImmutableList.of()));
        }
    }
}
