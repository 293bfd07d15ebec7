/*
 * Get and set pairs for a label template's subject and object labels.
 */
package com.ibm;

public interface SecurityLabelTemplateType
{
    SubjectLabelsType getSubjectLabels();

    void setSubjectLabels(SubjectLabelsType value);

    ObjectLabelsType getObjectLabels();

    void setObjectLabels(ObjectLabelsType value);
}
