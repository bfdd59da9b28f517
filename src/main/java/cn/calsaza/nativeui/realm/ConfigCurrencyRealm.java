/*
 * Realm-stored currency record that holds the symbol, code, long and short names and rate as plain
 * strings, each read and written through its own accessor pair.
 */
package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

public class ConfigCurrencyRealm extends RealmObject {
    private String symbol;                      // 货币符号
    private String code;                        // 货币代码
    private String name;                        // 货币名称
    /**
     * Kept as text, so any arithmetic needs the caller to parse it first. The field is null until
     * set, since no constructor fills it.
     */
    private String rate;                        // 币种基准价

    private String shortName;                        // 货币名称（短字段）

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
