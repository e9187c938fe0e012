<#-- RTCC driver, module type tmr_rtccv3: the time and alarm go through RTCPTR/RTCVAL and ALRMPTR/ALRMVAL -->
#include <xc.h>
#include "${moduleName?lower_case}.h"
<#list initializers as initializer>

void ${moduleName}_${initializer.name}(void)
{
    // unlock the RTCC registers for writing
    __builtin_write_RTCWEN();
    RCFGCALbits.RTCEN = 0;

    // initial time: year, month and day, weekday and hour, minutes and seconds
    RCFGCALbits.RTCPTR = 3;
    RTCVAL = ${model.timeYear};
    RTCVAL = ${model.timeMonthMDay};
    RTCVAL = ${model.timeWDayHour};
    RTCVAL = ${model.timeMinSec};

    // alarm time: month and day, weekday and hour, minutes and seconds
    ALCFGRPTbits.ALRMEN = 0;
    ALCFGRPTbits.ALRMPTR = 2;
    ALRMVAL = ${model.alarmMonthMDay};
    ALRMVAL = ${model.alarmWDayHour};
    ALRMVAL = ${model.alarmMinSec};

<#list initializer.registers as register>
    ${register.name} = ${register.value};
</#list>

    // lock the RTCC registers
    RCFGCALbits.RTCWREN = 0;
}
</#list>
