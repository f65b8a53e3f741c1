create table t_cal_businesslog (
    fid bigint primary key,
    fbizbillid bigint,
    fsuccess varchar(10),
    flog varchar(2000),
    flog_tag varchar(2000),
    fisclose varchar(10),
    fcalstatus varchar(10)
);
