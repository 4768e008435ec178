/*
 * Declares the asynchronous calls for a patient's measurements, treatments and diagnoses: adding
 * or updating records, fetching them page by page, and deleting one; every call reports back
 * through an OnResultListener instead of a return value.
 */
package com.torviza.measure;

import com.torviza.bean.File;
import com.torviza.web.util.OnResultListener;

import java.util.List;

/***
 * Measure
 */
public interface IMeasureUitl {

    public abstract void addMeasure(int patient_id, int measure_id, float value1, float value2, int mea_type, long
            time, OnResultListener listener);

    public abstract void getMeasureList(int patient_id, int mea_type, int page, int pageSize, OnResultListener listener);

    public abstract void addTreatment(int patient_id, int treat_id, String content, List<File> fileList, long time,
                                      OnResultListener listener);

    public abstract void getTreatmentList(int patient_id, int page, int pageSize, OnResultListener listener);

    public abstract void updateDiagonsis(int patient_id, int diagnosis_id, String ic_ids, String other_ids, long
            timeStmp, OnResultListener listener);

    public abstract void getDiagonsis(int patient_id, int page, int pageSize, OnResultListener listener);

    /**
     * type and recordId are sent to the server unchanged, under the "type" and "recordId" keys.
     */
    public abstract void detlete(int patientId, int type, int recordId, OnResultListener listener);

}
