/*
 * Implements the patient record calls against the "/dossier" endpoint. Each method packs its
 * arguments into a WebParam under fixed key names, sends them with the inherited query call and a
 * command number specific to the operation, and converts the reply for an OnResultListener. Any
 * non-zero state ends with onResult(false, state, null), which drops the server message. The add,
 * update and delete calls succeed with a fixed confirmation string, while the three list calls
 * parse a named JSON array from the body into a list of beans. The methods keep no state of their
 * own, so calls are independent of each other.
 */
package com.torviza.measure;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torviza.bean.Diagnostic;
import com.torviza.bean.File;
import com.torviza.bean.Measures;
import com.torviza.bean.Treatments;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.List;

/**
 * Measure
 */
public class MeasureUitl extends Web implements IMeasureUitl {

    private static final String url = "/dossier";
    /**
     * Each command number is paired with one method below; changing one changes which server
     * operation the shared endpoint runs.
     */
    private static final int add_measure_cmd = 90001;  //添加体征信息
    private static final int get_measure_cmd = 900021;  //查询体征信息
    private static final int add_treatment_cmd = 900031;  //添加诊疗信息
    private static final int get_treatment_cmd = 900041;  //查询诊疗信息
    private static final int update_diagonsis_cmd = 900051;  //修改诊断信息
    private static final int get_diagonsis_cmd = 900061; //查询诊断信息
    private static final int delete_cmd = 90007; //删除记录

    public MeasureUitl() {
        super(url);
    }


    /**
     * The two readings go out as floats, and the time goes out as a long under the key timeStmp,
     * which the update call also uses.
     */
    @Override
    public void addMeasure(int patient_id, int measure_id, float value1, float value2, int mea_type, long time,
                           final OnResultListener listener) {
        IWebKVParam kvParam = new WebParam();
        kvParam.put("patientId", patient_id);
        kvParam.put("measureId", measure_id);
        kvParam.put("value1", value1);
        kvParam.put("value2", value2);
        kvParam.put("meaType", mea_type);
        kvParam.put("timeStmp", time);


        query(add_measure_cmd, kvParam, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                // The failure path passes null as the result object, so callers cannot read the
                // server's message from it.
                if (state != 0) {
                    System.out.println("添加测量失败");
                    if (listener != null)
                        listener.onResult(false, state, null);
                    return;
                }
                String measure = "添加测量成功";
                if (listener != null)
                    listener.onResult(true, state, measure);
            }
        });
    }

    /**
     * The parameter order here puts the type before page and size; the treatment and diagnosis
     * list calls take no type at all.
     */
    @Override
    public void getMeasureList(int patient_id, int mea_type, int page, int page_size, final OnResultListener listener) {
        IWebKVParam kvParam = new WebParam();
        kvParam.put("patientId", patient_id);

        kvParam.put("page", page);

        kvParam.put("pageSize", page_size);

        kvParam.put("meaType", mea_type);

        query(get_measure_cmd, kvParam, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0) {
                    System.out.println("获取测量失败");
                    if (listener != null)
                        listener.onResult(false, state, null);
                    return;
                }
                // The body is a JSON object whose MEASURELIST field holds the array; that field is
                // read back as text with getString and then parsed a second time into Measures
                // beans.
                JSONObject obj = JSON.parseObject(body);
                String array = obj.getString("MEASURELIST");
                List<Measures> measureList = JSON.parseArray(array, Measures.class);
                if (listener != null)
                    listener.onResult(true, state, measureList);
            }
        });
    }


    /**
     * The file list is handed to the parameter map as the list object itself; how it is encoded is
     * left to WebParam.
     */
    @Override
    public void addTreatment(int patient_id, int treat_id, String content, List<File> fileList, long time, final OnResultListener
            listener) {
        IWebKVParam kvParam = new WebParam();
        kvParam.put("patientId", patient_id);
        kvParam.put("treatId", treat_id);
        kvParam.put("content", content);
        kvParam.put("fileList", fileList);
        kvParam.put("timeStmp", time);

        query(add_treatment_cmd, kvParam, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0) {
                    System.out.println("添加诊疗信息失败");
                    if (listener != null)
                        listener.onResult(false, state, null);
                    return;
                }
                String treat = "添加诊疗信息成功";
                if (listener != null)
                    listener.onResult(true, state, treat);
            }
        });
    }

    @Override
    public void getTreatmentList(int patient_id, int page, int page_size, final OnResultListener listener) {
        IWebKVParam kvParam = new WebParam();
        kvParam.put("patientId", patient_id);

        kvParam.put("page", page);

        kvParam.put("pageSize", page_size);


        query(get_treatment_cmd, kvParam, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0) {
                    System.out.println("获取诊疗信息失败");
                    if (listener != null)
                        listener.onResult(false, state, null);
                    return;
                }
                // This uses the same two-step parse as the measure list, with the array under
                // TREATLIST and mapped to Treatments.
                JSONObject obj = JSON.parseObject(body);
                String array = obj.getString("TREATLIST");
                List<Treatments> treats = JSON.parseArray(array, Treatments.class);
                if (listener != null)
                    listener.onResult(true, state, treats);
            }
        });
    }


    /**
     * icIds and otherIds are sent as the caller's strings, with no splitting or checking here;
     * diagnosisId and timeStmp go alongside them.
     */
    @Override
    public void updateDiagonsis(int patient_id, int diagnosis_id, String ic_ids, String other_ids, long timeStmp,
                                final OnResultListener listener) {
        IWebKVParam kvParam = new WebParam();
        kvParam.put("patientId", patient_id);
        kvParam.put("diagnosisId", diagnosis_id);
        kvParam.put("icIds", ic_ids);
        kvParam.put("otherIds", other_ids);
        kvParam.put("timeStmp", timeStmp);
        query(update_diagonsis_cmd, kvParam, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0) {
                    System.out.println("添加修改诊断信息失败");
                    if (listener != null)
                        listener.onResult(false, state, null);
                    return;
                }
                // The success string is built here rather than read from msg or body, so the
                // server's reply text never reaches the caller.
                String diagonsis = "添加修改诊断信息成功";

                if (listener != null)
                    listener.onResult(true, state, diagonsis);
            }
        });
    }

    @Override
    public void getDiagonsis(int patient_id, int page, int pageSize, final OnResultListener listener) {
        IWebKVParam kvParam = new WebParam();
        kvParam.put("patientId", patient_id);

        kvParam.put("page", page);

        kvParam.put("pageSize", pageSize);


        query(get_diagonsis_cmd, kvParam, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0) {
                    System.out.println("获取诊断信息失败");
                    if (listener != null)
                        listener.onResult(false, state, null);
                    return;
                }
                // The raw DIAGNOSISLIST text is printed before parsing and is then mapped to
                // Diagnostic beans.
                JSONObject obj = JSON.parseObject(body);
                String array = obj.getString("DIAGNOSISLIST");
                System.out.println(array);
                List<Diagnostic> list = JSON.parseArray(array, Diagnostic.class);

                if (listener != null)
                    listener.onResult(true, state, list);
            }
        });
    }

    /**
     * One call serves every record kind: patientId, type and recordId are the only inputs, and
     * success returns a fixed confirmation string rather than any data from the body.
     */
    @Override
    public void detlete(int patientId, int type, int recordId, final OnResultListener listener) {
        IWebKVParam kvParam = new WebParam();
        kvParam.put("patientId", patientId);
        kvParam.put("type", type);
        kvParam.put("recordId", recordId);
        query(delete_cmd, kvParam, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0) {
                    System.out.println("删除记录失败");
                    if (listener != null)
                        listener.onResult(false, state, null);
                    return;
                }
                String s = "删除记录成功";
                if (listener != null)
                    listener.onResult(true, state, s);
            }
        });
    }
}
