<#-- RTCC driver, module type tmr_rtcc_upb: the time and alarm have registers of their own -->
#include <xc.h>
#include "${moduleName?lower_case}.h"
<#list initializers as initializer>

void ${moduleName}_${initializer.name}(void)
{
    // unlock the RTCC registers for writing
    __builtin_write_RTCC_WRLOCK();
    RTCCON1Lbits.RTCEN = 0;

    // initial time
    DATEH = ${model.dateH};
    DATEL = ${model.dateL};
    TIMEH = ${model.timeH};
    TIMEL = ${model.timeL};

    // alarm time
    ALMDATEH = ${model.alarmDateH};
    ALMDATEL = ${model.alarmDateL};
    ALMTIMEH = ${model.alarmTimeH};
    ALMTIMEL = ${model.alarmTimeL};

<#list initializer.registers as register>
    ${register.name} = ${register.value};
</#list>

    // lock the RTCC registers
    RTCCON1Lbits.WRLOCK = 1;
}
</#list>
