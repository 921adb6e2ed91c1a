/*
 * Declares the package's user-facing message texts as methods. The factory supplies the
 * implementation, and each @DefaultString holds the text with numbered placeholders filled from
 * the arguments in order.
 */
package com._1c.dmf.model.entities;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;

import java.util.UUID;

@Localizable
@SuppressWarnings("squid:S1214") // Creating the only one instance of IMessagesList
interface IMessagesList {

    /**
     * Single shared instance that the model classes call through IMessagesList.Messages.
     */
    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    @DefaultString("Unknown compatibility mode for value {0}")
    String unknown_value(int enumValue);

    @DefaultString("Covering type cannot be created for types {0} and {1}")
    String covering_type_cannot_be_created(DataType one, DataType second);

    /**
     * Receives the remaining builders already joined with commas by the caller.
     */
    @DefaultString("Entities model contains cycled entities: {0}")
    String entities_model_contains_cycles(String entityNames);

    @DefaultString("Entity \"{0}\" must contain only one attribute with REF SELF type")
    String entity_must_contain_only_one_ref_self_attribute(String entityName);

    @DefaultString("Parent for entity \"{0}\" must be defined")
    String parent_must_be_defined(String entityName);

    @DefaultString("Entity \"{0}\" is invalid parent for entity \"{1}\"")
    String invalid_parent(Entity parent, String entityName);

    @DefaultString("Entity \"{0}\" has not separator with id {1}")
    String entity_has_no_separator_with_id(String entityName, UUID separatorId);

    /**
     * Takes the entity itself and the attribute name, in that order, as {0} and {1}.
     */
    @DefaultString("Entity \"{0}\" does not contain attribute with name \"{1}\"")
    String entity_does_not_contain_attribute(Entity entity, String attributeName);

}
