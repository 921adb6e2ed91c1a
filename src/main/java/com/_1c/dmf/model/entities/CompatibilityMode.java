/*
 * Lists the known metadata compatibility modes, each paired with an integer value. It lets one
 * mode be compared with another by that value and turns a stored integer back into a mode.
 */
package com._1c.dmf.model.entities;

import com._1c.dmf.model.ModelException;
import com.google.common.base.Preconditions;

/**
 * Существующие режимы совместимости метаданных данных
 */
public enum CompatibilityMode {

    NOT_USED_OLD(0),
    VERSION_8_1(1),
    VERSION_8_2_13(2),
    VERSION_8_2_16(80214),

    VERSION_8_3_1(80301),
    VERSION_8_3_2(80302),
    VERSION_8_3_3(80303),
    VERSION_8_3_4(80304),
    VERSION_8_3_5(80305),
    VERSION_8_3_6(80306),
    VERSION_8_3_7(80307),
    VERSION_8_3_8(80308),
    VERSION_8_3_9(80309),
    VERSION_8_3_10(80310),
    VERSION_8_3_11(80311),
    ;

    private int value;

    CompatibilityMode(int value) {
        this.value = value;
    }

    /**
     * Проверяет - есть ли для существующих (в контексте проверки) метаданных совместимость с целевыми метаданными
     *
     * @param targetMetadataCompatibilityMode - совместимость с целевыми метаданными
     * @return true - есть совместимость, false - нет совместимости
     */
    public boolean checkCompatibility(CompatibilityMode targetMetadataCompatibilityMode) {
        // NOT_USED_OLD may not be the receiver and fails with IllegalStateException. A target of
        // NOT_USED_OLD is accepted and, having value 0, is lower than every other mode.
        Preconditions.checkState(!this.equals(NOT_USED_OLD),"Compatibility mode %s must not be used", this);
        // Compatible when the receiver's value is not above the target's: VERSION_8_3_2 (80302)
        // against VERSION_8_3_5 (80305) gives true, the reverse gives false.
        return this.value <= targetMetadataCompatibilityMode.value;
    }

    public static CompatibilityMode fromValue(int value){
        // Searches all constants in turn, so fromValue(80305) returns VERSION_8_3_5; a value no
        // constant holds raises ModelException.
        for(CompatibilityMode mode: values()){
            if(mode.value == value){
                return mode;
            }
        }
        throw new ModelException(IMessagesList.Messages.unknown_value(value));
    }
}
