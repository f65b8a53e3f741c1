// Stand-in of the kd.bos platform: statements run on an H2 in-memory database per route. When a
// route opens, the app's DDL in sql/<route>.sql on the classpath creates its tables.
package kd.bos.db;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

public class DB {

    private static final Set<String> OPENED = new HashSet<>();

    public static synchronized Connection getConnection(DBRoute route) throws SQLException {
        String key = route.getRouteKey();
        Connection con = DriverManager.getConnection("jdbc:h2:mem:" + key + ";DB_CLOSE_DELAY=-1");
        if (OPENED.add(key)) {
            try (InputStream in = DB.class.getResourceAsStream("/sql/" + key + ".sql"); Statement st = con.createStatement()) {
                if (in != null) {
                    for (String ddl : new String(readAll(in), StandardCharsets.UTF_8).split(";")) {
                        if (!ddl.trim().isEmpty()) {
                            st.execute(ddl);
                        }
                    }
                }
            } catch (IOException e) {
                throw new SQLException(e);
            }
        }
        return con;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static int execute(DBRoute route, SqlBuilder sql) {
        try (Connection con = getConnection(route); PreparedStatement ps = con.prepareStatement(sql.getSql())) {
            for (int i = 0; i < sql.getParams().size(); i++) {
                ps.setObject(i + 1, sql.getParams().get(i));
            }
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
