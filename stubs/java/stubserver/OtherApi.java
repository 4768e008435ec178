/* Part of the server stand-in (see StubServer): the /other commands (public lists). */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OtherApi {

    /** The extended-information lists by type: 0 medicines, 1 allergies, 2 diseases. */
    public final Map<Integer, List<JSONObject>> lists = new TreeMap<>();

    OtherApi(StubServer s) {
        add(0, 101, "阿司匹林肠溶片", "抗血小板聚集，预防血栓", "A");
        add(0, 102, "硝苯地平控释片", "钙通道阻滞剂，降血压", "X");
        add(0, 103, "二甲双胍片", "双胍类降糖药", "E");
        add(0, 104, "阿托伐他汀钙片", "调节血脂", "A");
        add(0, 105, "美托洛尔片", "β受体阻滞剂，降血压、控制心率", "M");
        add(1, 201, "青霉素", "青霉素类抗生素过敏", "Q");
        add(1, 202, "头孢类", "头孢菌素类抗生素过敏", "T");
        add(1, 203, "磺胺类", "磺胺类药物过敏", "H");
        add(1, 204, "花粉", "花粉过敏", "H");
        add(2, 301, "高血压", "原发性高血压", "G");
        add(2, 302, "糖尿病", "2型糖尿病", "T");
        add(2, 303, "冠心病", "冠状动脉粥样硬化性心脏病", "G");
        add(2, 304, "慢性阻塞性肺疾病", "慢阻肺", "M");
        s.on("/other", 60010, req -> new JSONObject().fluentPut("MPLIST",
                lists.getOrDefault(req.params.getIntValue("type"), new ArrayList<>())));
    }

    private void add(int type, int mpId, String mpName, String mpDesc, String pinyin) {
        lists.computeIfAbsent(type, t -> new ArrayList<>()).add(new JSONObject().fluentPut("mpId", mpId)
                .fluentPut("mpName", mpName).fluentPut("mpDesc", mpDesc).fluentPut("pinyin", pinyin).fluentPut("extendType", type));
    }
}
