/*
 * Maps each parcel tracking status code, written as the constant's name, to a Russian display
 * title that is set once in the constructor and read through getTitle. Titles are not unique:
 * DPAY, ISSPAY, ISSSC and ISS all give "Вручено", so a title cannot be turned back into a single
 * code. A static contains check tests whether a value belongs to the enum.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapi2v.entity;

import java.util.Arrays;

/**
 * Справочник всех статусов посылок
 */
public enum StatusEnum {
    /**
     * Many codes have an _UNDO partner whose title describes cancelling the matching event, such
     * as SND_UNDO-style pairs like SRTSND and SRTSND_UNDO.
     */
    BOXISS_UNDO("Отмена вручения из а-я"),
    AVIASND("Отправка на рейс"),
    AVIASND_UNDO("Отмена отправки на рейс"),
    BAT("Партионный прием"),
    CUSTOM_RET("Возврат с таможни"),
    CUSTSRT_SND("Выпуск с таможни(с хранения)"),
    CUSTSTR_RET("Возврат с таможни (с хранения)"),
    DELAY_RET("Возврат с таможни"),
    DLV("Ожидает клиента/Попытка доставить"),
    DLV_POBOX("Доставка в а/я"),
    DPAY("Вручено"),
    ISSPAY("Вручено"),
    ISSSC("Вручено"),
    ISS("Вручено"),
    NON("Не выдано"),
    NONDLV("Неудачная попытка доставки"),
    NONDLV_S("Возврат на хранение"),
    NONDLV_Z("Ожидает клиента"),
    NON_S("Не выдано"),
    PRC("Поступление"),
    RCP("Прием 1"),
    RCPOPS("Прием"),
    RDR("Досыл"),
    RDRSC("Досыл"),
    RDRSCSTR("Досыл"),
    RET("Возврат"),
    RETSC("Возврат"),
    RETSCSTR("Возврат"),
    RPODELAY("Задержка на таможенном досмотре"),
    SND("Отправка"),
    SNDDELAY("Выпуск задержанного  из  таможенного досмотра на возврат"),
    SNDZONE("Поступление на участок сортировки"),
    SNDZONE_T("Выпущено таможней"),
    SRTRPOREG("Сортировка"),
    SRTSND("Отправка из участка сортировки"),
    SRTSNDB("Отправка из СЦ"),
    SRTSNDB_UNDO("Отмена отправки"),
    SRTSNDIM("Отправка из СЦ"),
    SRTSNDIM_UNDO("Отмена отправки"),
    SRTSND_UNDO("Отмена отправки транспорта"),
    SRT_CUSTOM("Передано таможне"),
    STR("Ожидает клиента"),
    STRSC("Ожидает клиента"),
    TRNRPO("Прибытие"),
    TRNSRT("Прибытие транспорта в сортцентр"),
    ATTACH("Отправлено"),
    BOXISS("Вручение из а/я"),
    DEL_STR("Удаление с хранения"),
    DLV_POBOX_UNDO("Отмена доставки в а/я"),
    DLV_UNDO("Отмена доставки"),
    NONTRNOPS("Неприбытие"),
    NONTRNSRT("Неприбытие"),
    PRNNTC2_UNDO("Отмена  хранения"),
    RDRSCSTR_UNDO("Отмена досыла с хранения в СЦ"),
    RDRSC_UNDO("Отмена досыла в СЦ"),
    RDR_UNDO("Отмена досыла"),
    REGPBT("Регистрация на участке"),
    REGPBT_UNDO("Отмена регистрации"),
    REGSRT("Регистрация на участке"),
    REGSRT_UNDO("Отмена регистрации"),
    RETSCSTR_UNDO("Отмена возврата с хранения в СЦ"),
    RETSC_UNDO("Отмена возврата в СЦ"),
    RET_UNDO("Отмена возврата"),
    RPODELAY_UNDO("Отмена задержки РПО"),
    SNDDELAY_UNDO("Отмена выпуска задержанного"),
    SNDZONE_T_UNDO("Отмена выпуска из участка ТК"),
    SNDZONE_UNDO("Отмена передачи в зону сортировки"),
    SRTRPOREG_UNDO("Отмена приписки к емкости (документу)"),
    SRT_CUSTOM_UNDO("Отмена передачи на таможенный контроль"),
    STRCUST("Передать на хранение"),
    STRCUST_UNDO("Отмена передачи на хранение"),
    TRN("Прибытие транспорта"),
    TRNBAG("Прибытие емкости"),
    TRNSRT_UNDO("Отмена прибытия"),
    TRN_UNDO("Отмена прибытия транспорта"),
    /**
     * The EM codes are declared out of alphabetical order, and values() and ordinal() follow
     * declaration order, so moving any constant changes the ordinals.
     */
    EMA("Прием отправления"),
    EMI("Финальная доставка"),
    EMH("Неудавшаяся доставка"),
    EMF("Отправка из внутреннего офиса"),
    EMG("Прибытие в отделение доставки"),
    EMD("Прибытие во внутренний офис"),
    EMC("Отправка из внешнего офиса"),
    EMB("Прибытие во внешний офис"),
    TRNPST("Прибытие в постамат"),
    STRPST("Хранение в постамате"),
    RETPST("Выемка из постамата"),
    CORRECT("Корректировка данных отправления"),
    /**
     * Last constant; its title says the status is unknown.
     */
    UNKNOWN_DEFAULT("Статус неизвестен");

    /**
     * Not declared final, but the constructor is its only writer, so each constant keeps one
     * title.
     */
    private String title;

    StatusEnum(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Copies values() into a list and scans it linearly. Every non-null StatusEnum is one of the
     * values, so the result is true for any constant and false only for null.
     */
    public static boolean contains(StatusEnum stat) {
        return Arrays.asList(values()).contains(stat);
    }
}
