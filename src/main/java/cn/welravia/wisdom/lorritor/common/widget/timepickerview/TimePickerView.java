package cn.welravia.wisdom.lorritor.common.widget.timepickerview;

public class TimePickerView {
}
